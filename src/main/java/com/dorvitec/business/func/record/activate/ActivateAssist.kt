/*
 * Supplies an activation SDK base class with the device, app, channel and server details it asks
 * for through overridable getters. Each getter reads either the Context given at construction or
 * shared app-wide helpers. Only the extra-parameter getter changes any state, by recording the
 * advertising ID it reports.
 */
package com.dorvitec.business.func.record.activate

import android.content.Context

import com.cloud.sdk.activate.AbsActivateAssist
import com.cloud.sdk.activate.KVParam
import com.cloud.sdk.utils.DeviceIDUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.nip.p.TrustMeta
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.MetaData
import com.dorvitec.business.utils.TrustUtils
import com.dorvitec.business.utils.Utility
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

class ActivateAssist(private val mContext: Context) : AbsActivateAssist() {
    override fun getTrustMeta(): TrustMeta? {
        return TrustUtils.getMetaFromAccount()
    }

    /**
     * 获取 guid
     */
    override fun getUUID(): String {
        return DeviceIDUtils.getUUID(mContext)
    }

    override fun getAppName(): String {
        // Falls back to an empty string when the account has no package, so the non-null return
        // type holds.
        return wwkk.account().pkg ?: ""
    }

    override fun getContext(): Context? {
        return mContext
    }

    /**
     * 标识符
     */
    override fun getIdentifier(): String {
        return Utils.getIdentifier(mContext)
    }

    /**
     * Debug模式
     */
    override fun isDebugMode(): Boolean {
        return wwkk.isDebug
    }

    /**
     * 服务器地址
     */
    override fun getServerAddress(): String {
        // Empty string when no domain is available, rather than null.
        return DavinciHelper.getDomain() ?: ""
    }

    override fun getRecommendChannelCode(): String? {
        return wwkk.getRecommendChannelCode()
    }

    override fun getChannelCode(): String? {
        return wwkk.getChannelCode()
    }

    /**
     * Builds three key/value pairs in a fixed order: the app package name, all manifest meta-data
     * joined into one string, then the advertising ID.
     */
    override fun getOtherParams(): List<KVParam> {
        val params: MutableList<KVParam> = ArrayList()
        val packageParam = KVParam()
        packageParam.key = StringFog.decrypt("")
        packageParam.value = wwkk.app().packageName
        params.add(packageParam)
        val manifest = KVParam()
        manifest.key = StringFog.decrypt("")
        manifest.value = MetaData.getAllMetaDataString(wwkk.app().applicationContext)
        params.add(manifest)

        val gaid = GaidUpload.getGaid()
        val gaidParam = KVParam()
        gaidParam.key = StringFog.decrypt("")
        gaidParam.value = gaid
        params.add(gaidParam)
        // Hands GaidUpload the same value just added to the list, so what it records matches what
        // this call reports.
        GaidUpload.setActivateWithGaid(gaid)
        return params
    }

    override fun getSO(): String {
        return Utility.getMncSim(wwkk.app())
    }

    override fun getAID(): String {
        return DeviceIDUtils.getAndroidID(wwkk.app().applicationContext)
    }
}
