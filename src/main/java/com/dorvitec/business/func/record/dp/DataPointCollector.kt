/*
 * Fans each analytics event out to up to three sinks: the DPRecorder usage log, Firebase through
 * FBUsageCollector, and AppsFlyer. A static switch in the companion object gates each sink. Typed
 * overloads turn a primitive into its string form, and a single string is wrapped into a one-entry
 * map under a fixed key before it reaches a sink. Maps sent down the DPRecorder or Firebase paths
 * are enriched in place by putAdditionalValue, so the caller's map is changed. The one instance is
 * reached through INSTANCE, and building it initialises the dp component first.
 */
package com.dorvitec.business.func.record.dp

import android.os.Build
import com.appsflyer.AppsFlyerLib
import com.biggroup.tracker.tracer.Tracer
import com.cloud.timesync.core.DPRecorder
import com.zalrelin.solitaire.makeover.game.StringFog
import com.r_dp.RDPConst
import com.dorvitec.business.func.firebase.FBUsageCollector
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk
import java.util.UUID

@Suppress("MemberVisibilityCanBePrivate")
class DataPointCollector private constructor() {
    /**
     * Runs once, when INSTANCE is built, so the dp component is initialised before any record call
     * reaches DPRecorder.
     */
    init {
        wwkk.dp().init()
    }

    fun record(event: String, value: Boolean) = record(event, value.toString())

    fun record(event: String, value: Int) = record(event, value.toString())

    fun record(event: String, value: Long) = record(event, value.toString())

    fun record(event: String, value: Float) = record(event, value.toString())

    fun record(event: String, value: Double) = record(event, value.toString())

    /**
     * Each sink is checked on its own. With the default flags (usage and Firebase on, AppsFlyer
     * off), an event goes to DPRecorder and Firebase only.
     */
    fun record(event: String, value: String) {
        if (sUsageLogEnable) {
            dpRecord(event, value)
        }

        if (sFirebaseLogEnable) {
            firebaseRecord(event, value)
        }

        if (sAppsFlyerLogEnable) {
            appsFlyerRecord(event, value)
        }
    }

    /**
     * The same map instance passes through each sink in turn, so fields that dpRecord adds are
     * already present when Firebase receives it.
     */
    fun record(event: String, values: MutableMap<String, Any>) {
        if (sUsageLogEnable) {
            dpRecord(event, values)
        }

        if (sFirebaseLogEnable) {
            firebaseRecord(event, values)
        }

        if (sAppsFlyerLogEnable) {
            appsFlyerRecord(event, values)
        }
    }

    fun recordByType(type: String, event: String, value: Boolean) = recordByType(type, event, value.toString())

    fun recordByType(type: String, event: String, value: Int) = recordByType(type, event, value.toString())

    fun recordByType(type: String, event: String, value: Long) = recordByType(type, event, value.toString())

    fun recordByType(type: String, event: String, value: Float) = recordByType(type, event, value.toString())

    fun recordByType(type: String, event: String, value: Double) = recordByType(type, event, value.toString())

    /**
     * Unlike record, this path ignores every enable flag and always goes to DPRecorder with the
     * caller's type. Any exception from enrichment or recording is printed and swallowed, so the
     * caller never sees it.
     */
    fun recordByType(type: String, event: String, value: String) {
        try {
            dpRecordByType(type, event, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun recordByType(type: String, event: String, values: MutableMap<String, Any>) {
        try {
            dpRecordByType(type, event, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun recordNoFireBase(event: String, value: Int) = recordNoFireBase(event, value.toString())

    fun recordNoFireBase(event: String, value: Long) = recordNoFireBase(event, value.toString())

    fun recordNoFireBase(event: String, value: Float) = recordNoFireBase(event, value.toString())

    fun recordNoFireBase(event: String, value: Double) = recordNoFireBase(event, value.toString())

    fun recordNoFireBase(event: String, value: Boolean) = recordNoFireBase(event, value.toString())

    /**
     * Skips all flags, including the usage flag, and sends only to DPRecorder under the
     * companion's dpType.
     */
    fun recordNoFireBase(event: String, value: String) = dpRecord(event, value)

    /**
     * 只进行 dp 打点，不进行 firebase 打点
     */
    fun recordNoFireBase(event: String, values: MutableMap<String, Any>) = dpRecord(event, values)

    /**
     * 仅用于R模块埋点：firebase 事件名带上广告位参数
     */
    fun recordForR(event: String, values: MutableMap<String, Any>) {
        if (sUsageLogEnable) {
            dpRecord(event, values)
        }

        // Firebase gets the event name joined to the ad-space value read from the already enriched
        // map. If that key is missing, string concatenation puts "null" into the name.
        try {
            val firebaseEvent = event + StringFog.decrypt("") + values[RDPConst.R_DP_ADSPACE]
            if (sFirebaseLogEnable) {
                firebaseRecord(firebaseEvent, StringFog.decrypt(""))
            }

            if (sAppsFlyerLogEnable) {
                appsFlyerRecord(event, StringFog.decrypt(""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the companion's dpType, which throws IllegalArgumentException when the account has no
     * dp config. record and recordNoFireBase do not catch it, so it reaches their caller.
     */
    private fun dpRecord(event: String, values: MutableMap<String, Any>) = dpRecordByType(dpType, event, values)

    private fun dpRecordByType(type: String, event: String, value: String) {
        val dp = HashMap<String, Any>()
        dp[StringFog.decrypt("")] = value

        dpRecordByType(type, event, dp)
    }

    /**
     * Enriches the caller's map in place, logs it, then records it. An IllegalStateException from
     * DPRecorder re-runs dp init before the stack trace is printed. The current event is not
     * retried.
     */
    private fun dpRecordByType(type: String, event: String, values: MutableMap<String, Any>) {
        putAdditionalValue(values)
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + type + " " + event + " " + values)
        try {
            DPRecorder.record(type, event, values)
        } catch (e: IllegalStateException) {
            wwkk.dp().init()
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dpRecord(event: String, value: String) {
        val dp = HashMap<String, Any>()
        dp[StringFog.decrypt("")] = value

        dpRecord(event, dp)
    }

    /**
     * Writes fixed keys into the map and overwrites any caller values under those keys. The
     * AppsFlyer URL is added only when it is non-null and non-empty, and the package falls back to
     * an empty string. The UUID is new on each call.
     */
    private fun putAdditionalValue(values: MutableMap<String, Any>) {
        wwkk.appsflyer().afUrl?.let {
            if (it.isNotEmpty()) values[StringFog.decrypt("")] = it
        }
        values[StringFog.decrypt("")] = wwkk.getToken()
        values[StringFog.decrypt("")] = wwkk.tracer().getAppSessionId()
        values[StringFog.decrypt("")] = wwkk.tracer().getPageSessionId()
        values[StringFog.decrypt("")] = Utils.getVersionCode(wwkk.app().applicationContext).toString()
        values[StringFog.decrypt("")] = if (wwkk.isDebug()) StringFog.decrypt("") else StringFog.decrypt("")
        values[StringFog.decrypt("")] = wwkk.account().pkg ?: ""
        values[StringFog.decrypt("")] = Build.VERSION.SDK_INT.toString()
        values[StringFog.decrypt("")] = UUID.randomUUID().toString()
        // Because of the containsKey check, a second enrichment of the same map, as in record with
        // both sinks on, keeps the first gesture and page ids.
        if (!values.containsKey(StringFog.decrypt("")) && Tracer.isInitialized()) {
            values[StringFog.decrypt("")] = Tracer.getInstance().peekGesId().toString()
            values[StringFog.decrypt("")] = Tracer.getInstance().peekPageId() ?: StringFog.decrypt("")
        }
    }

    /**
     * With sFirebaseValuesEnable off (the default), Firebase gets only the event name with an
     * empty map, and value is dropped.
     */
    fun firebaseRecord(event: String, value: String) {
        if (sFirebaseValuesEnable) {
            val ftValue = HashMap<String, Any>()
            ftValue[StringFog.decrypt("")] = value
            putAdditionalValue(ftValue)
            FBUsageCollector.getInstance(wwkk.app().applicationContext).record(event, ftValue)
        } else {
            FBUsageCollector.getInstance(wwkk.app().applicationContext).record(event, emptyMap())
        }
    }

    /**
     * The map is enriched only when sFirebaseValuesEnable is on; otherwise Firebase gets an empty
     * map and values is left untouched.
     */
    fun firebaseRecord(event: String, values: MutableMap<String, Any>) {
        if (sFirebaseValuesEnable) {
            putAdditionalValue(values)
            FBUsageCollector.getInstance(wwkk.app().applicationContext).record(event, values)
        } else {
            FBUsageCollector.getInstance(wwkk.app().applicationContext).record(event, emptyMap())
        }
    }

    fun appsFlyerRecord(event: String, value: String) {
        // 原值放入键值对后上报
        val afValue = HashMap<String, Any>()
        afValue[StringFog.decrypt("")] = value
        appsFlyerRecord(event, afValue)
    }

    /**
     * values reach AppsFlyer without putAdditionalValue, so they carry only what the caller
     * passed.
     */
    fun appsFlyerRecord(event: String, values: Map<String, Any>?) {
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + event + " " + values)
        AppsFlyerLib.getInstance().logEvent(wwkk.app(), event, values)
    }

    fun send() {
        DPRecorder.send(true)
    }

    companion object {
        /**
         * Evaluated on every access rather than cached, so a dp config set later on the account is
         * picked up. It throws when dp or dp_type is null.
         */
        val dpType: String
            get() = wwkk.account().dp?.dp_type ?: throw IllegalArgumentException(StringFog.decrypt(""))

        fun setFirebaseLogEnable(enable: Boolean) {
            sFirebaseLogEnable = enable
        }

        fun setAppsFlyerLogEnable(enable: Boolean) {
            sAppsFlyerLogEnable = enable
        }

        fun setUsageLogEnable(enable: Boolean) {
            sUsageLogEnable = enable
        }

        fun setFirebaseValuesEnable(enable: Boolean) {
            sFirebaseValuesEnable = enable
        }

        /**
         * Plain statics read without locking. The defaults leave the usage log and Firebase on,
         * and AppsFlyer and Firebase values off.
         */
        private var sFirebaseValuesEnable = false
        private var sFirebaseLogEnable = true
        private var sAppsFlyerLogEnable = false
        private var sUsageLogEnable = true

        @Volatile
        private var sIns: DataPointCollector? = null

        /**
         * Initialised when the class first loads, so the first use of the companion, even a
         * setter, builds the instance and runs dp init.
         */
        val INSTANCE: DataPointCollector = sIns ?: synchronized(this) {
            sIns ?: DataPointCollector().also { sIns = it }
        }
    }
}
