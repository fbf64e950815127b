/*
 * Supplies DPRecorder's IDPConfig with app-specific settings: token, ports, debug flag, server
 * address, trust meta and strategy text, each read from other helpers on every call. It routes
 * crash reports to Crashlytics and re-runs activation when the token is reported invalid. Two
 * intervals depend on state: the info interval for one message id when DP collection is enabled,
 * and the forced upload interval during the hour after the last activation.
 */
package com.dorvitec.business.func.record.dp

import com.cloud.timesync.core.IDPConfig
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nip.p.TrustMeta
import com.dorvitec.business.config.ConfigManager
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.TrustUtils
import com.dorvitec.business.wwkk
import java.util.Locale

class WKDPConfig : IDPConfig() {
    override fun getToken(): String? {
        return wwkk.getToken()
    }

    override fun getHttpPort(): Int {
        return DavinciHelper.getServerPort(false)
    }

    override fun getHttpsPort(): Int {
        return DavinciHelper.getServerPort(true)
    }

    override fun isDebugMode(): Boolean {
        return wwkk.isDebug()
    }

    override fun recordCrash(msg: String?, exception: Throwable?) {
        // Only the throwable reaches Crashlytics. msg is unused, and a null exception records
        // nothing.
        exception?.let { FirebaseCrashlytics.getInstance().recordException(it) }
    }

    override fun onTokenInvalid() {
        Activator.getInstance(wwkk.app().applicationContext).activate()
    }

    /**
     * [msgID] 消息id
     * */
    override fun getInfoInterval(msgID: Int): Int {
        // For message id 3 with collection enabled, the interval is 1, in whatever unit the base
        // class uses. Any other id, or collection disabled, keeps the base value.
        return if (wwkk.gdprV2().isDPCollectEnabled() &&
            msgID == INFO_APPS
        ) INTERVAL_INFO_APPS
        else super.getInfoInterval(msgID)
    }

    override fun getTrustMeta(): TrustMeta {
        return TrustUtils.getMetaFromAccount()
    }

    override fun getStrategyFileContent(): String {
        // A missing config entry yields an empty string rather than null.
        return ConfigManager.getConfig(StringFog.decrypt("")) ?: ""
    }

    /**
     * 服务器地址
     */
    override fun getServerAddress(): String {
        return ServerLocator.getServerAddress()
    }

    /**
     * For example, activation 20 minutes ago gives 5 000 ms, while activation 2 hours ago, or none
     * at all, gives the base interval.
     */
    override fun getForceUploadInterval(): Long {
        /*距上次激活不足一小时时缩短上传间隔*/
        return if (lessThanOneHourSinceLastActivation()) MIN_REAL_TIME_UPLOAD_INTERVAL_PER_SEND else super.getForceUploadInterval()
    }

    /**
     * 单位毫秒
     * */
    override fun getAlarmInterval(): Long {
        // 10 × 60 × 1000 = 600 000 ms, which is ten minutes.
        return 10L * 60L * 1000L
    }

    override fun onStrategyUpdate(isNewVersion: Boolean) {
    }

    /**
     * 距上次激活成功是否不足一小时
     * */
    private fun lessThanOneHourSinceLastActivation(): Boolean {
        val now = System.currentTimeMillis()
        // A missing stored time reads as 0, so past equals now, is far above one hour, and the
        // check gives false.
        val lastActivation = SharePreUtils.getInstance()
            .getLong(StringFog.decrypt(""), 0)
        val past = now - lastActivation
        if (wwkk.isDebug()) wwkk.log(
            StringFog.decrypt(""),
            String.format(
                Locale.US,
                StringFog.decrypt(""),
                now,
                lastActivation,
                past
            )
        )
        // past > 0 excludes a stored time equal to or later than now. A gap of exactly 3 600 000
        // ms still counts as within the hour.
        return past > 0 && past <= REAL_TIME_USE_UPLOAD_INTERVAL
    }

    companion object {
        /**
         * 消息id  @see [getInfoInterval]
         * */
        private const val INFO_APPS: Int = 3
        private const val INTERVAL_INFO_APPS: Int = 1
        private const val REAL_TIME_USE_UPLOAD_INTERVAL = 60 * 60 * 1000L
        private const val MIN_REAL_TIME_UPLOAD_INTERVAL_PER_SEND: Long = 5 * 1000L
    }
}
