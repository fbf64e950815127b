package com.cloud.opa.platform;

import com.nip.p.TrustMeta;

import java.util.Map;

/** Stand-in for what the Opa push SDK asks of the app. */
public interface IPlatform {
    String getToken();
    String getUserId();
    String getAppName();
    String getAppVersion();
    String getRegion();
    String getServerAddress();
    String getCompassValue(String app, String path);
    String getExperimentMark();
    String getChannelCode();
    String getRecommendChannel();
    boolean isVip();
    String getAdsVersion();
    void record(String category, String type, Map<String, Object> data);
    TrustMeta getTrustMeta();
}
