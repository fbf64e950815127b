/*
 * Contract for tracing app and page sessions. Pages are reported by start and end calls, and
 * fragments also by visibility changes. Listeners hear when the app switches between foreground
 * and background. Session ids can be read or refreshed, and a page name can be given a fixed
 * PageType.
 */
package com.dorvitec.business.func.apptracer;

import android.app.Application;

import androidx.fragment.app.Fragment;

import java.util.Map;

/** Page and session tracing. */
public interface AppTracerManager {
    String getAppSessionId();

    String getPageSessionId();

    boolean isApplicationInBackground();

    /**
     * Returns a String, not a Boolean like isApplicationInBackground.
     */
    String isApplicationInForeground();

    String getTopActivity();

    void init();

    void register(Application application);

    void unregister(Application application);

    void traceStart(String pageName);

    void traceStart(String pageName, PageType type);

    void traceEnd(String pageName, boolean includeTransition, PageType type);

    void traceEnd(String pageName, boolean includeTransition, PageType type, Map<String, Object> extra);

    void traceFragmentStart(String pageName);

    void traceFragmentEnd(Fragment fragment, String pageName);

    void traceFragmentEnd(Fragment fragment, String pageName, Map<String, Object> extra);

    void traceFragmentIsVisibleToUser(Fragment fragment, String pageName, boolean isVisibleToUser);

    void refreshAppSessionId(String pageName);

    void refreshPageSessionId();

    void destroy();

    void addAppStateChangedListener(AppStateChangedListener listener);

    void removeAppStateChangedListener(AppStateChangedListener listener);

    /**
     * When the tracer is an AppTracerImpl, PageType.getPageType checks a per-page map of
     * registered types before falling back to its default.
     */
    void registerPageType(String pageName, PageType pageType);

    void unregisterPageType(String pageName);

    void create();

    void doTest(String pageName);

    void traceEvent(String eventName, PageType type);

    void traceEvent(String eventName, PageType type, long duration);
}
