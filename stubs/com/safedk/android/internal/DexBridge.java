package com.safedk.android.internal;

import android.content.Context;

/** Stand-in for the SafeDK ad-monitoring bridge: an ad service, not rebuilt; it does nothing. */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
