package com.cloud.timesync.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.basic.Cloud;

import java.util.HashMap;
import java.util.Map;

/** Longs of the time sync: "user" ones are kept on disk, "session" ones for this process only. */
class PrefsStore {
    private static final PrefsStore INSTANCE = new PrefsStore();
    private final Map<String, Long> session = new HashMap<>();

    static PrefsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Cloud.getContext().getSharedPreferences("timesync", Context.MODE_PRIVATE);
    }

    long readUserLong(String key) {
        return prefs().getLong(key, 0);
    }

    /** A switch that stays on (1) until it is written. */
    long readUserSwitch(String key) {
        return prefs().getLong(key, 1);
    }

    void writeUserLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    synchronized long getSessionLong(String key) {
        Long value = session.get(key);
        return value == null ? 0 : value;
    }

    synchronized void putSessionLong(String key, long value) {
        session.put(key, value);
    }
}
