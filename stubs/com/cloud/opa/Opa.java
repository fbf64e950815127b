package com.cloud.opa;

import com.cloud.opa.platform.IPlatform;
import com.cloud.opa.platform.IPreference;

/** Stand-in for the Opa push SDK's entry: keeps the platform and preference the app hands in. */
public class Opa {
    private static final Opa INSTANCE = new Opa();
    IPlatform platform;
    IPreference preference;
    boolean started;

    public static Opa getInstance() {
        return INSTANCE;
    }

    public void initPlatform(IPlatform platform) {
        this.platform = platform;
    }

    public void initPreference(IPreference preference) {
        this.preference = preference;
    }

    public static void start() {
        INSTANCE.started = true;
    }
}
