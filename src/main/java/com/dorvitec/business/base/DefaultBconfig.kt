/*
 * A fallback IBConfig that supplies no app data. Its getters return null, false or an empty build
 * time, and the allowPersonalizedUsageCollect callback does nothing. The one exception is
 * getServerAddress, which ignores the region and returns a new DefaultServerAddress on every call.
 */
package com.dorvitec.business.base

import com.policy.components.info.IRegionURL
import com.dorvitec.business.config.IBConfig
import com.dorvitec.business.dpro.IWKBasePolling
import com.dorvitec.business.locating.IServerAddress
import com.dorvitec.business.locating.Region

import java.util.ArrayList
import java.util.HashMap

class DefaultBconfig : IBConfig {
    override fun getAppName(): String? = null

    override fun getBackupFunctionConfigs(): HashMap<Int, String>? = null

    override fun getBackupMaterialConfigs(): HashMap<Int, String>? =null

    override fun getFeedBackEmailAddress(): String? = null

    override fun getLoginToken(): String? =null

    override fun getPrivacyPolicyURL(): IRegionURL? = null

    override fun getServerAddress(region: Region): IServerAddress? =DefaultServerAddress()

    override fun getUserAgreementURL(): IRegionURL? =null

    override fun getValidPublicKey(): ArrayList<String>? = null

    override fun getWkBasePolling(): IWKBasePolling? = null

    override fun isVip(): Boolean = false

    override fun targetAppBuildTime(): String = ""

    /**
     * The flag is ignored, and nothing is stored or forwarded.
     */
    override fun allowPersonalizedUsageCollect(allowPersonalizedUsageCollect: Boolean) {

    }
}
