package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.cloud.sdk.utils.DeviceIDUtils;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (its attribution server is not here): it keeps the dev key
 * and listener, logs the events, and gives the device's id as AppsFlyer id. No attribution
 * comes back, so the listener is told so when tracking starts.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener listener;
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (listener != null) listener.onConversionDataFail("no attribution server");
    }

    public void logEvent(Context context, String event, Map<String, Object> values) {
        Log.i("AppsFlyer", event + " " + values);
    }

    public String getAppsFlyerUID(Context context) {
        return DeviceIDUtils.getUUID(context);
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }
}
