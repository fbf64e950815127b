package com.cloud.sdk.active;

import android.content.Context;

import com.nip.p.TrustMeta;

import java.util.Map;

/** Stand-in for what the active report asks of the app. */
public abstract class ActiveInfoDelegate {
    public abstract Context getContext();
    public abstract boolean isDebugMode();
    public abstract String getServerAddress();
    public abstract String getToken();
    public abstract String getChannelCode();
    public abstract String getRecommendChannelCode();
    public abstract TrustMeta getTrustMeta();
    public abstract Map<String, String> getExtraInfo();
}
