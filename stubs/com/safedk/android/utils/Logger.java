package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for the SafeDK logger: logs to logcat. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
