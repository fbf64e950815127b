package com.policy.components.info.util;

/** Stand-in for the privacy-policy component's debug switch. */
public class DevMode {
    private static boolean sEnable;

    public static void setSEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isSEnable() {
        return sEnable;
    }
}
