package com.biggroup.tracker.tracer;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the auto-tracking SDK's event calls: each goes to the tracer once it is up. */
public class AutoTrack {
    private static void record(String type, Map<String, String> data) {
        Tracer tracer = Tracer.getInstance();
        if (tracer != null) tracer.record(type, data);
    }

    public static void onPushNotificationClick(String moduleName) {
        Map<String, String> data = new HashMap<>();
        data.put("module", moduleName);
        record("push_click", data);
    }

    public static void onNormalNotificationClick(String platform, String functionModule, boolean widgetName) {
        Map<String, String> data = new HashMap<>();
        data.put("platform", platform);
        data.put("module", functionModule);
        data.put("widget", String.valueOf(widgetName));
        record("notification_click", data);
    }

    public static void onOuterPopupClick(String moduleName, String widgetName) {
        Map<String, String> data = new HashMap<>();
        data.put("module", moduleName);
        data.put("widget", widgetName);
        record("outer_popup_click", data);
    }

    public static void onADEvent(String event, String adFeature, String adOriginId, String adTag) {
        Map<String, String> data = new HashMap<>();
        data.put("event", event);
        data.put("ad_feature", adFeature);
        data.put("ad_origin_id", adOriginId);
        data.put("ad_tag", adTag);
        record("ad", data);
    }
}
