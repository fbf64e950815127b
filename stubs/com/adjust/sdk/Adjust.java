package com.adjust.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Adjust SDK (its server is not here): it keeps the config, the session
 * parameters and whether a session is in front, and logs what it would send.
 */
public class Adjust {
    private static AdjustConfig sConfig;
    private static final Map<String, String> sSessionParams = new LinkedHashMap<>();
    private static boolean sResumed;

    public static void addSessionCallbackParameter(String key, String value) {
        sSessionParams.put(key, value);
    }

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
    }

    public static void onResume() {
        sResumed = true;
    }

    public static void onPause() {
        sResumed = false;
    }

    public static void trackAdRevenue(AdjustAdRevenue revenue) {
        if (sConfig == null) return;
        Log.i("Adjust", revenue.source + " " + revenue.revenue + " " + revenue.currency + " " + revenue.network
                + " " + revenue.unit + " " + revenue.placement + " " + sSessionParams);
    }
}
