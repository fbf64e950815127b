/*
 * Sets up the analytics, attribution, push and billing libraries when the process starts. onCreate
 * logs, calls DexBridge, then calls the static safedk_UBaseApplication_onCreate. That method runs
 * the framework onCreate through superOnCreate and continues only in the main process, whose name
 * equals the package name. There, initWKBase sets the attribution listener, passes BConfigImpl to
 * the base framework, initializes push and billing and records an app launch. IrisSdk is then
 * started, with its events forwarded to recordByType.
 */
package com.zalrelin.solitaire.makeover.game;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.gardavio.iris.IrisSdk;
import com.policy.components.info.IRegionURL;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.utility.billing.BillingMgr;
import com.utility.push.PushMgr;
import com.dorvitec.business.base.WKBaseDproApplication;
import com.dorvitec.business.config.IBConfig;
import com.dorvitec.business.dpro.IWKBasePolling;
import com.dorvitec.business.func.record.activate.Activator;
import com.dorvitec.business.func.record.dp.DataPointCollector;
import com.dorvitec.business.locating.IServerAddress;
import com.dorvitec.business.locating.Region;
import com.dorvitec.business.utils.Utils;
import com.dorvitec.business.wwkk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UBaseApplication extends WKBaseDproApplication {

    /**
     * Secondary processes, whose names differ from the package name, get only the framework
     * onCreate and none of the SDK setup below.
     */
    public static void safedk_UBaseApplication_onCreate(UBaseApplication uBaseApplication) {
        uBaseApplication.superOnCreate();
        String processName = Utils.INSTANCE.getProcessName(uBaseApplication, android.os.Process.myPid());
        if (uBaseApplication.getPackageName().equals(processName)) {
            uBaseApplication.initWKBase();
            // Each event IrisSdk reports is forwarded unchanged, as name, parameter string and
            // map, to recordByType.
            IrisSdk.init(uBaseApplication, (eventName, paramsString, map) -> wwkk.INSTANCE.dp().recordByType(eventName, paramsString, map));
        }
    }

    public void initWKBase() {
        // Debug mode is on for every build type other than "release".
        wwkk.INSTANCE.setDebug(!BuildConfig.BUILD_TYPE.equals("release"));

        wwkk.INSTANCE.appsflyer().setAppsFlyerConversionListener(new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                if (map == null) return;
                // Every attribution entry is passed to log, which prints only in non-release
                // builds.
                for (String attrKey : map.keySet())
                    log("onConversionDataSuccess:key=" + attrKey + ", value=" + map.get(attrKey));
                Map<String, Object> params = new HashMap<>();
                // Both values are cast to String, so a non-String value under either key throws
                // ClassCastException inside the callback.
                String media_source = (String) map.get("media_source");
                String campaign = (String) map.get("campaign");
                // media_source is always present in the recorded params, as an empty string when
                // missing, and is sent to Unity only when present. campaign goes only to Unity and
                // is not recorded.
                if (media_source != null) {
                    params.put("media_source", media_source);
                    UnityPlayer.UnitySendMessage("AttributionManager", "SetMediaSource", media_source);
                } else {
                    params.put("media_source", "");
                }
                if (campaign != null) {
                    UnityPlayer.UnitySendMessage("AttributionManager", "SetCampaign", campaign);
                }
                wwkk.INSTANCE.dp().record("track_source", params);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                log("onConversionDataFail:error_msg=" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                // Unlike onConversionDataSuccess, this method has no null check on map.
                for (String attrKey : map.keySet())
                    log("onAppOpenAttribution:key=" + attrKey + ", value=" + map.get(attrKey));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                log("onAttributionFailure:error_msg=" + errorMessage);
            }
        });

        // Passes BConfigImpl as this app's configuration before the widgets and the later
        // components are initialized.
        wwkk.Ext.INSTANCE.initWKBaseApp(this, new BConfigImpl());
        wwkk.Ext.INSTANCE.initWKBaseWidgets();
        DataPointCollector.Companion.setAppsFlyerLogEnable(true);

        // Registers a listener that logs the activation token at info level once it becomes
        // available.
        Activator.Companion.getInstance(this).registerActivateListener(token -> Log.i("UBaseApplication", "onTokenAvailable: " + token));
        PushMgr.Companion.getIns().interceptAtPush();
        BillingMgr.INSTANCE.init(this);
        // app_launch is recorded after the components above are initialized, then send is called.
        wwkk.INSTANCE.dp().record("app_launch");
        wwkk.INSTANCE.dp().send();
    }

    private void log(String msg) {
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            Log.v("MainApp", msg);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext so that the base context is attached
        // first.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Supplies fixed values to the base framework: identical policy URLs for every region, one
     * server pair with standard ports, and empty or null values for the optional settings.
     */
    static class BConfigImpl implements IBConfig {
        @Override
        public String getAppName() {
            return "My Romance";
        }

        @Override
        public IRegionURL getUserAgreementURL() {
            // All three regions return the same user-license URL, so region does not change the
            // result; the privacy policy URLs below work the same way.
            return new IRegionURL() {
                @Override
                public String getOther() {
                    return "https://www.studio.example/policy/userLicense.html";
                }

                @Override
                public String getEEA() {
                    return "https://www.studio.example/policy/userLicense.html";
                }

                @Override
                public String getUS() {
                    return "https://www.studio.example/policy/userLicense.html";
                }
            };
        }

        @Override
        public IRegionURL getPrivacyPolicyURL() {
            return new IRegionURL() {
                @Override
                public String getOther() {
                    return "https://www.studio.example/policy/index.html";
                }

                @Override
                public String getEEA() {
                    return "https://www.studio.example/policy/index.html";
                }

                @Override
                public String getUS() {
                    return "https://www.studio.example/policy/index.html";
                }
            };
        }

        @Override
        public IServerAddress getServerAddress(Region region) {
            // The region argument is ignored; every region gets the same server, the same CDN host
            // and ports 80 and 443.
            return new IServerAddress() {
                @Override
                public String getServerAddress() {
                    return "us.studio.example";
                }

                @Override
                public String getCdnServerAddress() {
                    return "cdn.studio.example";
                }

                @Override
                public int getHttpPort() {
                    return 80;
                }

                @Override
                public int getHttpsPort() {
                    return 443;
                }
            };
        }

        @Override
        public String targetAppBuildTime() {
            return "test";
        }

        @Override
        public boolean isVip() {
            return false;
        }

        @Override
        public void allowPersonalizedUsageCollect(boolean allow) {
        }

        @Override
        public String getLoginToken() {
            return null;
        }

        @Override
        public HashMap<Integer, String> getBackupMaterialConfigs() {
            // Returns an empty map, whereas getBackupFunctionConfigs, getValidPublicKey,
            // getWkBasePolling and getLoginToken return null.
            return new HashMap<>();
        }

        @Override
        public HashMap<Integer, String> getBackupFunctionConfigs() {
            return null;
        }

        @Override
        public ArrayList<String> getValidPublicKey() {
            return null;
        }

        @Override
        public IWKBasePolling getWkBasePolling() {
            return null;
        }

        @Override
        public String getFeedBackEmailAddress() {
            return "";
        }
    }

    @Override
    public String getApplicationId() {
        // Returns a fixed id that differs from the package name; the main-process check above uses
        // getPackageName, not this value.
        return "com.hey.beauty.puzzle.game";
    }

    @Override
    public void onCreate() {
        // Logs entry, runs the DexBridge pre-onCreate hook, then delegates to the static method,
        // which is where super.onCreate actually runs.
        Logger.d("SafeDK|SafeDK: App> Lcom/zalrelin/solitaire/makeover/game/UBaseApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        UBaseApplication.safedk_UBaseApplication_onCreate(this);
    }

    private void superOnCreate() {
        // Gives the static method a way to reach the superclass onCreate, which it cannot call
        // directly.
        super.onCreate();
    }
}
