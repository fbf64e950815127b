package com.cloud.timesync.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.nip.s.UseData;
import com.zalrelin.solitaire.makeover.game.StringFog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Records usage data points by type and uploads them with UsageReporter, on time and when asked. */
public class DPRecorder {
    private static final String OFFSET_KEY = StringFog.decrypt("");

    static IDPConfig config;

    private static final Map<String, ArrayList<UseData>> pending = new LinkedHashMap<>();
    private static Handler handler;
    private static long lastForcedUpload;

    public static boolean isDebugMode() {
        return config != null && config.isDebugMode();
    }

    public static synchronized void initialize(IDPConfig dpConfig) {
        if (dpConfig == null) throw new IllegalArgumentException("no config");
        config = dpConfig;
        if (handler == null) {
            HandlerThread thread = new HandlerThread("dp-recorder");
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upload();
                    handler.postDelayed(this, config.getAlarmInterval());
                }
            }, dpConfig.getAlarmInterval());
        }
        new TimeCalibrator(dpConfig).requestCalibration();
    }

    /** Keeps one data point of the type; throws IllegalStateException before initialize. */
    public static void record(String type, String event, Map<String, ?> values) {
        if (config == null) throw new IllegalStateException("DPRecorder is not initialized");
        String path = type + "/" + event;
        UseData data = new UseData(path, new JSONObject(values).toString(), priority(path));
        synchronized (pending) {
            pendingOf(type).add(data);
        }
    }

    /** The strategy's priority of the path; the default one while the strategy cannot be loaded. */
    private static int priority(String path) {
        try {
            return StrategyManager.getInstance().findPriority(path);
        } catch (LinkageError e) {
            if (isDebugMode()) e.printStackTrace();
            return StrategyManager.Rule.DEFAULT_PRIORITY;
        }
    }

    /** Uploads what is kept; a forced upload waits the config's least interval after the last one. */
    public static void send(boolean force) {
        if (config == null || handler == null) return;
        if (force) {
            long now = System.currentTimeMillis();
            if (now - lastForcedUpload < config.getForceUploadInterval()) return;
            lastForcedUpload = now;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    /** The local time corrected by the offset to the server's clock. */
    public static long getReasonableTime() {
        return System.currentTimeMillis() + PrefsStore.getInstance().getSessionLong(OFFSET_KEY);
    }

    private static void upload() {
        Map<String, ArrayList<UseData>> batch;
        synchronized (pending) {
            batch = new LinkedHashMap<>(pending);
            pending.clear();
        }
        for (Map.Entry<String, ArrayList<UseData>> e : batch.entrySet()) {
            boolean done = new UsageReporter(config, false, e.getKey(), e.getValue(), config.getPublicKey() != null).upload();
            if (!done) {
                synchronized (pending) {
                    pendingOf(e.getKey()).addAll(0, e.getValue());
                }
            }
        }
    }

    /** The kept data points of the type; the caller holds the lock on pending. */
    private static ArrayList<UseData> pendingOf(String type) {
        ArrayList<UseData> list = pending.get(type);
        if (list == null) pending.put(type, list = new ArrayList<>());
        return list;
    }
}
