package com.r_dp;

import java.util.Map;

/**
 * Stand-in for the ad data point SDK: each ad event goes to the assist that the app sets;
 * with none set, nothing is recorded.
 */
public class RDPHelper {
    public interface IRDPAssist {
        void record(String event, int adFeature, Map<String, Object> extra);
    }

    public static IRDPAssist sRDPAssist;
    private static final RDPHelper INSTANCE = new RDPHelper();

    public static RDPHelper getInstance() {
        return INSTANCE;
    }

    private void record(String event, int adFeature, Map<String, Object> extra) {
        if (sRDPAssist != null) sRDPAssist.record(event, adFeature, extra);
    }

    public void recordAdFeaturePV(int adFeature, Map<String, Object> extra) { record("ad_feature_pv", adFeature, extra); }
    public void recordAdShouldShow(int adFeature, Map<String, Object> extra) { record("ad_should_show", adFeature, extra); }
    public void recordAdShouldShowUnique(int adFeature, Map<String, Object> extra) { record("ad_should_show_unique", adFeature, extra); }
    public void recordAdShown(int adFeature, Map<String, Object> extra) { record("ad_shown", adFeature, extra); }
    public void recordAdShownUnique(int adFeature, Map<String, Object> extra) { record("ad_shown_unique", adFeature, extra); }
    public void recordAdLoadFail(int adFeature, Map<String, Object> extra) { record("ad_load_fail", adFeature, extra); }
    public void recordAdClick(int adFeature, Map<String, Object> extra) { record("ad_click", adFeature, extra); }
    public void recordAdClose(int adFeature, Map<String, Object> extra) { record("ad_close", adFeature, extra); }
}
