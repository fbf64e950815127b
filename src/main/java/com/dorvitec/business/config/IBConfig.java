/*
 * Collects what the base layer asks of the host app: links, a server address per Region, account
 * and build data, fallback configs, accepted keys and the polling work.
 * allowPersonalizedUsageCollect works the other way and passes the user's choice in.
 */
package com.dorvitec.business.config;

import com.policy.components.info.IRegionURL;
import com.dorvitec.business.dpro.IWKBasePolling;
import com.dorvitec.business.locating.IServerAddress;
import com.dorvitec.business.locating.Region;

import java.util.ArrayList;
import java.util.HashMap;

/** The app's own configuration, handed to wwkk.Ext.initWKBaseApp. */
public interface IBConfig {
    String getAppName();

    IRegionURL getUserAgreementURL();

    IRegionURL getPrivacyPolicyURL();

    IServerAddress getServerAddress(Region region);

    String targetAppBuildTime();

    boolean isVip();

    void allowPersonalizedUsageCollect(boolean allowPersonalizedUsageCollect);

    String getLoginToken();

    HashMap<Integer, String> getBackupMaterialConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();

    ArrayList<String> getValidPublicKey();

    IWKBasePolling getWkBasePolling();

    String getFeedBackEmailAddress();
}
