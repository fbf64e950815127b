package com.biggroup.tracker.tracer;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the auto-tracking SDK: it records its events through the app's config, keeps the
 * page in front as page id and counts gestures.
 */
public class Tracer {
    private static Tracer sInstance;
    private final ITraceConfig config;
    private final TraceManager traceManager = new TraceManager();
    private long backgroundLimit;
    private long gesId;
    private String pageId;
    private boolean showDebugView;

    private Tracer(ITraceConfig config) {
        this.config = config;
    }

    public static synchronized void init(Application application, boolean debug, ITraceConfig config) {
        sInstance = new Tracer(config);
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized Tracer getInstance() {
        return sInstance;
    }

    public TraceManager getTraceManager() {
        return traceManager;
    }

    public void setAppBackgroudTimeLimitInMillis(long limit) {
        backgroundLimit = limit;
    }

    public void setShowDebugView(boolean show) {
        showDebugView = show;
    }

    public synchronized long peekGesId() {
        return gesId;
    }

    public synchronized String peekPageId() {
        return pageId;
    }

    void record(String dataType, Map<String, String> data) {
        synchronized (this) {
            gesId++;
        }
        data.put("session_id", config.getSessionID());
        data.put("ts", String.valueOf(config.getTimeStamp()));
        config.onRecord("autobots", dataType, data);
    }

    public class TraceManager {
        private long backgroundAt;

        public void onAppFront(WeakReference<Activity> activity) {
            Activity a = activity.get();
            synchronized (Tracer.this) {
                pageId = a == null ? null : a.getClass().getSimpleName();
            }
            Map<String, String> data = new HashMap<>();
            data.put("page", String.valueOf(pageId));
            data.put("new_session", String.valueOf(backgroundAt > 0
                    && System.currentTimeMillis() - backgroundAt > backgroundLimit));
            record("app_front", data);
        }

        public void onAppBackground(WeakReference<Activity> activity) {
            backgroundAt = System.currentTimeMillis();
            Map<String, String> data = new HashMap<>();
            data.put("page", String.valueOf(pageId));
            record("app_background", data);
        }
    }
}
