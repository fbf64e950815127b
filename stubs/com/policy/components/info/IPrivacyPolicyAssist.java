package com.policy.components.info;

import java.util.Map;

/** Stand-in for what the privacy-policy component asks of the app. */
public interface IPrivacyPolicyAssist {
    void allowPersonalizedMaterial(boolean enable);
    void allowPersonalizedDPCollect(boolean enable);
    void recordDP(String category, String action, String value);
    void recordDP(String category, String action, Map<String, Object> value);
    void selectCountryRegion(String countryCode, String subRegionCode);
    String getAppName();
    String getFeedBackEmailAddress();
    IRegionURL getPrivacyPolicyURL();
    IRegionURL getUserAgreementURL();
}
