package com.dorvitec.business.func.apptracer;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Told when the app comes to the foreground or goes to the background. */
public interface AppStateChangedListener {
    void onAppEnterForeground(String pageName, WeakReference<Activity> reference);

    void onAppEnterBackground(String pageName, WeakReference<Activity> reference);
}
