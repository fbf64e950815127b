/*
 * Implements IFluytAssist by answering each of its queries from app-wide helpers. Region and
 * server addresses come from ServerLocator and DavinciHelper, and app identity, version and
 * channel codes come from wwkk. Certificate settings come from wwkk.account().trust. The recording
 * overloads all forward to wwkk.dp(), and map payloads are copied into mutable maps first. The
 * class keeps no fields, so every call reads the current value from those helpers.
 */
package com.dorvitec.business.func.fluyt

import com.android.fluyt.api.IFluytAssist
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.locating.Region
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

class WKBaseFluytAssist : IFluytAssist {
    /**
     * ServerLocator.getServerRegion(true) picks the branch. EU and AP each map to their own
     * decrypted label, and any other region gets the third one.
     */
    override fun getServerRegion(): String = when (ServerLocator.getServerRegion(true)) {
        Region.EU -> StringFog.decrypt("")
        Region.AP -> StringFog.decrypt("")
        else -> StringFog.decrypt("")
    }

    /**
     * A null domain from DavinciHelper becomes an empty string, so callers always get a non-null
     * value.
     */
    override fun getServerUrl(): String = DavinciHelper.getDomain() ?: ""

    override fun getDVCServerUrl(): String = DavinciHelper.getSspstatUrl()

    override fun getCDNServerUrl(): String = ServerLocator.getCDNServerAddress()

    override fun getToken(): String = wwkk.getToken()

    override fun getAppId(): String = wwkk.app().packageName

    override fun getVersion(): Int = Utils.getVersionCode(wwkk.app().applicationContext)

    override fun getChannelCode(): String = wwkk.getChannelCode()

    override fun getRecommendChannelCode(): String = wwkk.getRecommendChannelCode()

    override fun recordData(eventName: String, data: String) {
        wwkk.dp().recordNoFireBase(eventName, data)
    }

    override fun recordData(eventName: String, data: Int) {
        wwkk.dp().recordNoFireBase(eventName, data)
    }

    override fun recordData(eventName: String, data: Boolean) {
        wwkk.dp().recordNoFireBase(eventName, data)
    }

    override fun recordData(eventName: String, data: Map<String, Any>) {
        wwkk.dp().recordNoFireBase(eventName, data.toMutableMap())
    }


    /**
     * Unlike the recordData overloads, a null map makes this return without recording anything.
     * recordFirebase below follows the same rule.
     */
    override fun recordRData(eventName: String, data: Map<String, Any>?) {
        val map = data?.toMutableMap() ?: return
        wwkk.dp().recordForR(eventName, map)
    }

    override fun recordFirebase(eventName: String, data: Map<String, Any>?) {
        val map = data?.toMutableMap() ?: return
        wwkk.dp().recordForFirebase(eventName, map)
    }

    /**
     * Each certificate getter reads wwkk.account().trust afresh. With no trust entry, the path and
     * path type become empty strings, while the password stays null.
     */
    override fun getCertificateFilePath(): String = wwkk.account().trust?.filePath ?: ""

    override fun getCertificatePassword(): String? = wwkk.account().trust?.password

    override fun getCertificatePathType(): String = wwkk.account().trust?.pathType ?: ""

    /**
     * The result depends on checks made in order. No trust entry gives true. In a debug build, the
     * trust entry's disableForDebug flag decides. A non-debug build with a trust entry gives
     * false.
     */
    override fun ignoreSSLCertificate(): Boolean {
        if (wwkk.account().trust == null) {
            return true
        }
        if (wwkk.isDebug()) {
            return wwkk.account().trust!!.disableForDebug
        }
        return false
    }
}
