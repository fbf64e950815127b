package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/** Stand-in for the MBridge ad SDK's logger. */
public class v {
    public static void a(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
