package com.nip.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the tracker's fragment marker annotation. */
@Retention(RetentionPolicy.RUNTIME)
public @interface BotFragment {
}
