package com.policy.components.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for the privacy-policy component: it keeps the user's consent (policy accepted,
 * data point collection, personalised ads) in preferences, tells the app's assist about each
 * change and opens the policy pages (the "other" region's URL) in a browser.
 */
public class PrivacyPolicyHelper {
    private static IPrivacyPolicyAssist sAssist;
    private static PrivacyPolicyHelper sInstance;
    private final Context context;
    private final SharedPreferences prefs;

    private PrivacyPolicyHelper(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context, IPrivacyPolicyAssist assist) {
        sAssist = assist;
        getInst(context);
    }

    public static synchronized PrivacyPolicyHelper getInst(Context context) {
        if (sInstance == null) sInstance = new PrivacyPolicyHelper(context);
        return sInstance;
    }

    public boolean needShow() {
        return !isAccepted();
    }

    public boolean isAccepted() {
        return prefs.getBoolean("accepted", false);
    }

    public void acceptPrivacyPolicy() {
        prefs.edit().putBoolean("accepted", true).apply();
    }

    public boolean isDPCollectEnabled() {
        return prefs.getBoolean("dp_collect", true);
    }

    public void setDPCollectEnabled(boolean enabled) {
        prefs.edit().putBoolean("dp_collect", enabled).apply();
        if (sAssist != null) sAssist.allowPersonalizedDPCollect(enabled);
    }

    public boolean isSubscribeAdvertisementEnabled() {
        return prefs.getBoolean("subscribe_ad", true);
    }

    public void setSubscribeAdvertisementEnabled(boolean enabled) {
        prefs.edit().putBoolean("subscribe_ad", enabled).apply();
        if (sAssist != null) sAssist.allowPersonalizedMaterial(enabled);
    }

    private void open(IRegionURL url) {
        if (url == null) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.getOther()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void startPrivacyPolicyActivity() {
        if (sAssist != null) open(sAssist.getPrivacyPolicyURL());
    }

    public void startUserAgreementActivity() {
        if (sAssist != null) open(sAssist.getUserAgreementURL());
    }

    public void recordDP(String category, String action, String value) {
        if (sAssist != null) sAssist.recordDP(category, action, value);
    }

    public void recordDP(String category, String action, Map<String, ?> value) {
        if (sAssist != null) sAssist.recordDP(category, action, new java.util.HashMap<String, Object>(value));
    }
}
