package com.facebook;

/** Stand-in for the Facebook SDK's start (its sign-in and link services are not here). */
public class FacebookSdk {
    private static boolean sAutoInit;
    private static boolean sInitialized;

    public static void setAutoInitEnabled(boolean enabled) {
        sAutoInit = enabled;
    }

    public static void fullyInitialize() {
        sInitialized = true;
    }
}
