/*
 * Hosts the Unity player and wires notifications, attribution, analytics and review flows around
 * it. After the Unity superclass runs, onCreate follows a fixed sequence: handle a notification
 * that may have launched the activity, record whether notifications are enabled, configure and
 * schedule notifications, hide the system bars, fetch a deferred Facebook app link and set the
 * default locale. Later intents and lifecycle callbacks are passed back to NotificationMgr. The
 * public methods expose the review flow, purchase logging, crash reporting and event sending.
 */
package com.zalrelin.solitaire.makeover.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.appsflyer.AppsFlyerLib;
import com.cloud.basic.Cloud;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.utility.push.notification.NotificationMgr;
import com.dorvitec.business.wwkk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent is handled with a null callback, whereas onNewIntent passes one that
        // notifies Unity.
        NotificationMgr.INSTANCE.handleNotificationClickEvent(this, getIntent(), null);
        recordNotificationStatus();
        // Debug mode is enabled for every build type other than "release".
        NotificationMgr.INSTANCE.setDebug(!BuildConfig.BUILD_TYPE.equals("release"));
        NotificationMgr.INSTANCE.scheduleAll(getApplicationContext());
        FullScreen();
        FbDeepLink();
        SetDefaultLanguage();
    }

    private void SetDefaultLanguage() {
        // Reads the system-wide configuration rather than this activity's, so the device's first
        // locale becomes the JVM default even if app resources use another; an empty locale list
        // leaves the default unchanged.
        Configuration cfg = Resources.getSystem().getConfiguration();
        if (cfg == null) return;
        LocaleListCompat localeList = ConfigurationCompat.getLocales(cfg);
        if (localeList.size() == 0) return;
        Locale.setDefault(localeList.get(0));
    }

    //实现全屏
    private void FullScreen() {
        Window window = getWindow();
        if (window == null) return;
        View v = window.getDecorView();
        if (v == null) return;
        // Hides both the navigation bar and the status bar; without an immersive flag, the bars
        // come back after the user touches the screen.
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void FbDeepLink() {
        // Enables auto-init and forces full SDK initialization before the deferred link fetch
        // below.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        AppLinkData.fetchDeferredAppLinkData(this,
                getResources().getString(com.unity3d.player.R.string.facebook_app_id),
                appLinkData -> {
                    log("data=" + appLinkData);
                    if (appLinkData != null) {
                        Uri uri = appLinkData.getTargetUri();
                        log("uri=" + uri);
                        if (uri != null) {
                            // Any of the three query parameters can be absent, giving null values
                            // that are passed on unchanged.
                            String camp = uri.getQueryParameter("camp");
                            String campId = uri.getQueryParameter("camp_id");
                            String source = uri.getQueryParameter("source");
                            FbDeeplinkSource(source, camp, campId);
                        }
                    }
                });
    }

    private void FbDeeplinkSource(String source, String camp, String campId) {
        Map<String, Object> source_params = new HashMap<>();
        source_params.put("source", source);
        source_params.put("camp", camp);
        source_params.put("camp_id", campId);
        log("source=" + source);
        log("camp=" + camp);
        log("campId=" + campId);
        // The same parameters are recorded twice, once through recordByType with a type name and
        // once as a plain event, followed by send().
        wwkk.INSTANCE.dp().recordByType("usage_pgd_game_fb_source", "fb_deeplink_source", source_params);
        wwkk.INSTANCE.dp().record("fb_deeplink_source", source_params);
        wwkk.INSTANCE.dp().send();
    }

    private void recordNotificationStatus() {
        Context ctx = Cloud.getContext();
        // Returns early when Cloud has no context, even though the lookup below uses this
        // activity.
        if (ctx == null) return;
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
        boolean areNotificationsEnabled = notificationCompat.areNotificationsEnabled();
        Map<String, Object> params = new HashMap<>();
        // The enabled flag is stored as a Boolean under "record" in the "noti_enable_status"
        // event.
        params.put("record", areNotificationsEnabled);
        wwkk.INSTANCE.dp().record("noti_enable_status", params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For intents that arrive while the activity exists, the callback forwards the click to
        // the Unity object "NotificationHandler" with an empty message and returns null to satisfy
        // the callback's return type.
        NotificationMgr.INSTANCE.handleNotificationClickEvent(this, intent, () -> {
            UnityPlayer.UnitySendMessage("NotificationHandler", "HandleNotificationClickEvent", "");
            return null;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationMgr.INSTANCE.cleanFullKennelNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationMgr.INSTANCE.setAppEnterStatus(1);
    }

    private void log(String msg) {
        // Verbose logs appear only in non-release builds.
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            Log.v("facebook", msg);
        }
    }

    public void onExceptionLog(String tag, String msg) {
        // Joins tag and message with three spaces and reports them to Crashlytics as a non-fatal
        // exception.
        FirebaseCrashlytics.getInstance().recordException(new Exception(tag + "   " + msg));
    }

    public void ScoreInApp() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // If requesting the review info fails, nothing further happens. On success the review flow
        // is launched and its completion is ignored, so the caller gets no result either way.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(this, task.getResult());
                flow.addOnCompleteListener(done -> {
                });
            }
        });
    }

    public void JumpToGPStore() {
        // Opens the in-app review flow rather than a store page.
        ScoreInApp();
    }

    //afsdk api
    public void RecordInAppPurchase(String products_id, float buy_amount, String currency) {
        // Maps the arguments onto the af_revenue, af_content_id and af_currency keys of an
        // AppsFlyer af_purchase event; the amount is passed as a float.
        Map<String, Object> am_buy = new HashMap<>();
        am_buy.put("af_revenue", buy_amount);
        am_buy.put("af_content_id", products_id);
        am_buy.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", am_buy);
    }

    public boolean UseTestConfig() {
        // Uses the same release check as logging: true for any build type other than "release".
        return !BuildConfig.BUILD_TYPE.equals("release");
    }

    public void RecordSend() {
        wwkk.INSTANCE.dp().send();
    }
}
