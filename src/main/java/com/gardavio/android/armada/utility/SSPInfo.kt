/*
 * Holds one ad-statistics event and reports it over HTTP. getParams builds a key/value map from
 * common fields, from device and app details for the request, fill and ED types, and from fields
 * specific to each type. sendSSP runs SendSSPTask on Utility.executorService, which fills gaid,
 * calls getParams once, and sends the map to CMD.GG_STAT with up to three attempts. On a 200
 * response the same map goes to Fluyt.assist.recordData under a name chosen by type. The fields
 * are mutable and are read on the background thread when the task runs.
 */
package com.gardavio.android.armada.utility

import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils

import com.android.fluyt.sdk.Fluyt
import com.cloud.sdk.abtest.ABTestClient
import com.zalrelin.solitaire.makeover.game.StringFog
import com.gardavio.android.armada.http.CMD
import com.gardavio.android.armada.http.OkHttpProcessor
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.io.Serializable
import java.util.HashMap
import java.util.TimeZone

class SSPInfo : Serializable {

    var sspStatisticType = 0
    var sourceId = 0
    var sspId = 0
    var searchId: String
    var expTag: String? = null //特殊标识
    var headBiddingTag: String? = null //头部竞价标识
    var adn = 0
    var simulatedClick = false
    /**
     * Sent only for ED events.
     */
    var edType = ET_ZDY
    /**
     * Sent only for filled events, and only when positive.
     */
    var responseTime: Long = 0
    /**
     * Sent only for click events.
     */
    var clickType = 0
    var description: String? = null
    var title: String? = null
    /**
     * Merged in by putAll, so its entries replace any same-named keys added before it.
     */
    var sspExtraData: Map<String, Any>? = null
    /**
     * The three ecpm values are sent only when sspId is nonzero and the event is not a request.
     */
    var bidEcpm: Double? = null
    var presetEcpm: Double? = null
    var platformEcpm: Double? = null
    /**
     * Set by SendSSPTask from the advertising ID just before the params are built.
     */
    var gaid: String? = null
    var placementId: String? = null //广告位ID
    var useV2Url = false
    var adPkg: String? = null

    /**
     * This form leaves placementId null.
     */
    constructor(
            sspStatisticType: Int,
            sourceId: Int,
            sspId: Int,
            searchId: String,
            expTag: String,
            headBiddingTag: String?
    ) {
        this.sspStatisticType = sspStatisticType
        this.sourceId = sourceId
        this.sspId = sspId
        this.searchId = searchId
        this.expTag = expTag
        this.headBiddingTag = headBiddingTag
    }

    constructor(
            sspStatisticType: Int,
            sourceId: Int,
            sspId: Int,
            searchId: String,
            placementId: String?,
            expTag: String?,
            headBiddingTag: String?
    ) {
        this.sspStatisticType = sspStatisticType
        this.sourceId = sourceId
        this.sspId = sspId
        this.searchId = searchId
        this.placementId = placementId
        this.expTag = expTag
        this.headBiddingTag = headBiddingTag
    }

    /***
     * 获取参数
     */
    fun getParams(): Map<String, Any> {
        // HashMap keeps no key order, so toString output order is arbitrary.
        val paramsMap = HashMap<String, Any>()
        val ctx = Fluyt.hostContext
        appendParam(paramsMap, StringFog.decrypt(""), sspStatisticType)
        appendParam(paramsMap, StringFog.decrypt(""), searchId)
        appendParam(paramsMap, StringFog.decrypt(""), sourceId)
        appendParam(paramsMap, StringFog.decrypt(""), sspId)
        // The timestamp is taken when the map is built, so every retry of one send reuses it.
        appendParam(paramsMap, StringFog.decrypt(""), System.currentTimeMillis())
        appendParam(paramsMap, StringFog.decrypt(""), StringFog.decrypt(if (useV2Url) "" else ""))
        val abTestExperimentMark = this.abTestExperimentMark
        // The getter returns "" when there is no mark or the lookup throws, so the key is then
        // omitted.
        if (!TextUtils.isEmpty(abTestExperimentMark)) {
            appendParam(paramsMap, StringFog.decrypt(""), abTestExperimentMark)
        }
        if (!TextUtils.isEmpty(placementId)) {
            appendParam(paramsMap, StringFog.decrypt(""), placementId)
        }
        // Only null is checked here, so an empty expTag is still sent, unlike headBiddingTag.
        if (null != expTag) {
            appendParam(paramsMap, StringFog.decrypt(""), Uri.encode(expTag))
        }
        if (!TextUtils.isEmpty(headBiddingTag)) {
            appendParam(paramsMap, StringFog.decrypt(""), Uri.encode(headBiddingTag))
        }
        if (!TextUtils.isEmpty(gaid)) {
            appendParam(paramsMap, StringFog.decrypt(""), gaid)
        }
        if (null != sspExtraData) {
            paramsMap.putAll(sspExtraData!!)
        }
        // Click events get none of this device and app block.
        if (sspStatisticType == SSP_STAT_TYPE_ED ||
                sspStatisticType == SSP_STAT_TYPE_REQUEST ||
                sspStatisticType == SSP_STAT_TYPE_FILLED) {
            appendParam(paramsMap,
                    StringFog.decrypt(""),
                    Fluyt.assist?.getAppId()
            )
            // A null assist still yields the string "null" via Kotlin's nullable toString, so this
            // key is always present.
            appendParam(paramsMap, StringFog.decrypt(""), Fluyt.assist?.getVersion().toString())
            // Network and SIM fields are skipped when there is no host context.
            ctx?.apply {
                appendParam(paramsMap, StringFog.decrypt(""), Utility.getNetworkClassName(this))
                appendParam(paramsMap, StringFog.decrypt(""), Utility.getMncSim(this))
            }
            appendParam(paramsMap, StringFog.decrypt(""),
                    TimeZone.getDefault().rawOffset / (60 * 60 * 1000))
            appendParam(paramsMap, StringFog.decrypt(""), Utility.getLocale(ctx))
            appendParam(paramsMap, StringFog.decrypt(""), Build.VERSION.RELEASE)

            val mobileModel = Build.MODEL
            if (!TextUtils.isEmpty(mobileModel)) {
                appendParam(paramsMap, StringFog.decrypt(""), Base64.encode(mobileModel))
            }

            val deviceVendors = Build.MANUFACTURER
            if (!TextUtils.isEmpty(deviceVendors)) {
                appendParam(paramsMap, StringFog.decrypt(""), Base64.encode(deviceVendors))
            }

            val channelCode = Fluyt.assist?.getChannelCode()
            val recommendChannelCode = Fluyt.assist?.getRecommendChannelCode()
            if (!TextUtils.isEmpty(channelCode)) {
                appendParam(paramsMap, StringFog.decrypt(""), Uri.encode(channelCode))
            }

            if (!TextUtils.isEmpty(recommendChannelCode)) {
                appendParam(paramsMap, StringFog.decrypt(""), Uri.encode(recommendChannelCode))
            }

            ctx?.apply {
                appendParam(paramsMap, StringFog.decrypt(""), packageName)
            }
        }

        // adn is sent only for request and filled events, and only when positive.
        if (sspStatisticType == SSP_STAT_TYPE_REQUEST && adn > 0) {
            appendParam(paramsMap, StringFog.decrypt(""), adn)
        }

        if (sspStatisticType == SSP_STAT_TYPE_FILLED) {
            if (adn > 0) {
                appendParam(paramsMap, StringFog.decrypt(""), adn)
            }
            if (responseTime > 0) {
                appendParam(paramsMap, StringFog.decrypt(""), responseTime)
            }
        }

        if (sspStatisticType == SSP_STAT_TYPE_ED) {
            if (!TextUtils.isEmpty(title)) {
                // The non-empty check comes before the !! here and on description.
                appendParam(paramsMap, StringFog.decrypt(""), Base64.encode(title!!))
            }
            if (!TextUtils.isEmpty(description)) {
                appendParam(paramsMap, StringFog.decrypt(""), Base64.encode(description!!))
            }
            appendParam(paramsMap, StringFog.decrypt(""), edType)
            // The boolean is sent as 1 or 0.
            appendParam(paramsMap, StringFog.decrypt(""), if (simulatedClick) 1 else 0)
        }

        if (sspStatisticType == SSP_STAT_TYPE_CLICK) {
            appendParam(paramsMap, StringFog.decrypt(""), clickType)
        }

        if (sspId != 0 && sspStatisticType != SSP_STAT_TYPE_REQUEST) {
            if (null != bidEcpm) {
                appendParam(paramsMap, StringFog.decrypt(""), bidEcpm)
            }
            if (null != presetEcpm) {
                appendParam(paramsMap, StringFog.decrypt(""), presetEcpm)
            }
            if (null != platformEcpm) {
                appendParam(paramsMap, StringFog.decrypt(""), platformEcpm)
            }
        }
        // adPkg is sent for every type, but blank values are skipped, including whitespace-only
        // ones that isEmpty would let through.
        if (adPkg.isNullOrBlank().not()) {
            appendParam(paramsMap, StringFog.decrypt(""), adPkg)
        }
        return paramsMap
    }

    /**
     * Appends '#' before URI-encoding, so "exp1" becomes "exp1%23". Any exception from the client
     * gives "".
     */
    private val abTestExperimentMark: String
        get() {
            var experimentMark: String?
            try {
                val abTestClient = ABTestClient.getInstance()
                experimentMark = abTestClient.experimentMark
                if (!experimentMark.isNullOrBlank()) {
                    experimentMark = experimentMark + "#"
                    return Uri.encode(experimentMark)
                }
            } catch (e: Exception) {
            }
            return ""
        }

    /**
     * Null values are dropped, so no key in the map ever maps to null.
     */
    private fun appendParam(paramsMap: HashMap<String, Any>, key: String, param: Any?) {
        if (null != param) {
            paramsMap[key] = param
        }
    }

    /**
     * Builds the full map each call, with a fresh timestamp and A/B lookup.
     */
    override fun toString(): String {
        return getParams().toString()
    }

    /**
     * Fire-and-forget: the result is never reported to the caller.
     */
    fun sendSSP() {
        SendSSPTask().executeOnExecutor(Utility.executorService, this)
    }

    private inner class SendSSPTask : AsyncTask<SSPInfo, Void, Void>() {
        override fun doInBackground(vararg params: SSPInfo): Void? {
            val ctx = Fluyt.hostContext
            // Nothing is sent when there is no host context.
            if (ctx != null) {
                val ssp = params[0]
                try {
                    // This blocking lookup runs in doInBackground, off the main thread. A failure
                    // only leaves gaid unchanged.
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx)
                    if (adInfo != null) {
                        ssp.gaid = adInfo.id
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The map is built once, so all attempts send identical parameters.
                val sspParams = ssp.getParams()
                // A null URL means nothing is sent and nothing is recorded.
                val url = CMD.GG_STAT.url
                if (url != null) {
                    // An attempt that throws leaves the previous non-200 value, so it counts as a
                    // failure.
                    var responseCode = 0
                    // up to three attempts, pausing after each failed one
                    repeat(3) {
                        try {
                            // Each attempt sends a fresh mutable copy of the map.
                            responseCode = OkHttpProcessor.instance.getSync(
                                url, sspParams.toMutableMap()
                            ).code()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (responseCode == 200) {
                            recordSameUsageDataForSSP(ssp, sspParams)
                            // repeat is inline, so this return leaves doInBackground and stops
                            // further attempts.
                            return null
                        } else {
                            try {
                                // The task also sleeps after the third failure, so three failures
                                // cost at least 9 seconds.
                                Thread.sleep(3000)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
        }
    }

    companion object {
        /**
         * Values for edType, which defaults to ET_ZDY.
         */
        const val ET_DSF: Int = 0 //默认
        const val ET_ZDY: Int = 1 //自定义

        /**
         * These values pick which branches getParams takes and which name
         * recordSameUsageDataForSSP uses.
         */
        const val SSP_STAT_TYPE_REQUEST: Int = 1
        const val SSP_STAT_TYPE_FILLED: Int = 2
        const val SSP_STAT_TYPE_ED: Int = 3
        const val SSP_STAT_TYPE_CLICK: Int = 4

        //点击类型
        const val CT_ZD: Int = 0 //自动
        /**
         * Values intended for clickType; nothing here checks that clickType is one of them.
         */
        const val CT_MN: Int = 1 //模拟
        const val CT_TZ: Int = 2 //跳转
        const val CT_COUNT: Int = 3

        /**
         * Called only after a 200 response. It passes the same map that was sent to
         * Fluyt.assist.recordData. An unknown type gives a null name and records nothing, and a
         * null assist also skips the call.
         */
        private fun recordSameUsageDataForSSP(
            ssp: SSPInfo, parameters: Map<String, Any>) {
            val sspSameName: String?
            when (ssp.sspStatisticType) {
                SSP_STAT_TYPE_REQUEST -> {
                    sspSameName = StringFog.decrypt("")
                }
                SSP_STAT_TYPE_FILLED -> {
                    sspSameName = StringFog.decrypt("")
                }
                SSP_STAT_TYPE_ED -> {
                    sspSameName = StringFog.decrypt("")
                }
                SSP_STAT_TYPE_CLICK -> {
                    sspSameName = StringFog.decrypt("")
                }
                else -> {
                    sspSameName = null
                }
            }
            sspSameName?.run {
                Fluyt.assist?.recordData(this, parameters)
            }
        }
    }
}
