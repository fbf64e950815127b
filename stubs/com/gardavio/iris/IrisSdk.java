package com.gardavio.iris;

import android.app.Application;

import java.util.Map;

/**
 * Stand-in for the maker's closed event SDK (not served): it keeps the listener that the app
 * hands in, to which its events go.
 */
public class IrisSdk {
    public interface EventListener {
        void onEvent(String eventName, String paramsString, Map<String, Object> params);
    }

    static EventListener sListener;

    public static void init(Application application, EventListener listener) {
        sListener = listener;
    }
}
