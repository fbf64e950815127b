/*
 * Reads the Google Play install referrer at most once per app version code and passes it on. setup
 * returns early when the stored version code equals the current one; otherwise it builds an
 * InstallReferrerClient, starts the connection with this object as listener, and keeps the client
 * in a field for the callback. On an OK setup result the callback reads the referrer details,
 * keeps the referrer string, hands non-empty values to ReferrerHandler, records them with their
 * click and install timestamps, then ends the connection. Other response codes are ignored.
 */
package com.dorvitec.business.func.referrer

import android.content.Context
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

/**
 * Description:Google Play商店版本安装来源监听.
 */
object InstallReferrer : InstallReferrerStateListener {
    /**
     * Stays null until an OK callback returns details, and may then hold an empty string, because
     * it is set before the empty check.
     */
    var installReferrer: String? = null
        private set
    private var installReferrerClient: InstallReferrerClient? = null
    @JvmField
    val SP_KEY_LAST_RECORDED_INSTALL_REFERRER_VERSION = StringFog.decrypt("")

    fun setup(context: Context) {
        // 上次已经获取过了就直接中断
        val versionCode = Utils.getVersionCode(context)
        // Defaults to 0 when nothing is stored, so on a first run version 12 compares against 0
        // and the lookup goes ahead.
        val lastRecordedVersionCode =
            SharePreUtils.getInstance(context).getInt(SP_KEY_LAST_RECORDED_INSTALL_REFERRER_VERSION, 0)
        if (versionCode == lastRecordedVersionCode) {
            wwkk.loge(StringFog.decrypt(""), StringFog.decrypt(""))
            return
        }

        val referrerClient =
            InstallReferrerClient.newBuilder(context.applicationContext).build()
        try {
            // The result arrives later through onInstallReferrerSetupFinished, not as a return
            // value; a thrown exception is only logged, and the client is still kept below.
            referrerClient.startConnection(this)
        } catch (e: Exception) {
            wwkk.loge(
                StringFog.decrypt(""),
                StringFog.decrypt("") + e.message
            )
            e.printStackTrace()
        }

        this.installReferrerClient = referrerClient
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + responseCode)
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    // Reading details can throw, for example when the service connection has
                    // dropped, so the whole block sits inside the catch below.
                    val response: ReferrerDetails? = installReferrerClient?.installReferrer
                    if (null != response) {
                        val referrer = response.installReferrer
                        // Both timestamps are in seconds, not milliseconds.
                        val clickTime = response.referrerClickTimestampSeconds
                        val installTime = response.installBeginTimestampSeconds
                        this.installReferrer = referrer
                        // An empty referrer is still kept in installReferrer, but it is not
                        // forwarded or recorded.
                        if (TextUtils.isEmpty(referrer)) return
                        ReferrerHandler.handle(referrer)
                        val params: HashMap<String, Any> = HashMap()
                        params[StringFog.decrypt("")] = referrer
                        params[StringFog.decrypt("")] =
                            clickTime
                        params[StringFog.decrypt("")] =
                            installTime
                        wwkk.dp()
                            .record(DPConst.PREFIX_COMMERCIAL + DPConst.INSTALL_REFERRER_PREFIX, params)
                        installReferrerClient?.apply {
                            endConnection()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    /**
     * A disconnect is only logged; no reconnect is attempted.
     */
    override fun onInstallReferrerServiceDisconnected() {
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
    }

}
