package com.space.common.performance;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the performance monitor: it times the lag between an activity's resume and
 * pause and the time spent in front, and records them through the app's config.
 */
public class MonitorCompat {
    private static final MonitorCompat INSTANCE = new MonitorCompat();
    private IMonitorConfig config;
    private long resumedAt;
    private long foregroundAt;
    private String activity;

    public static MonitorCompat get() {
        return INSTANCE;
    }

    public void init(Application application, IMonitorConfig config) {
        this.config = config;
    }

    private void record(String what, long millis) {
        if (config == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("what", what);
        params.put("activity", String.valueOf(activity));
        params.put("duration", millis);
        config.recordUsage("monitor", params);
    }

    public void onActivityCreated(Activity activity) {
        this.activity = activity.getClass().getName();
    }

    public void monitorAppLagOnResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void monitorAppLagOnPause() {
        if (resumedAt > 0) record("resume_to_pause", SystemClock.elapsedRealtime() - resumedAt);
    }

    public void enterForeground() {
        foregroundAt = SystemClock.elapsedRealtime();
    }

    public void enterBackground() {
        if (foregroundAt > 0) record("foreground", SystemClock.elapsedRealtime() - foregroundAt);
    }
}
