/*
 * Implements DPManager as a single shared instance that routes analytics calls to several back
 * ends. Plain data points go to DataPointCollector.INSTANCE, ad lifecycle events go to RDPHelper
 * when its assist object is set and always to AutoTrack, ad revenue goes to Adjust, and payment
 * events go to wwkk.appsflyer(). It also runs two activation reports, the open path and the rdau
 * path. Each is guarded by an in-flight flag in the companion and by a last-success time stored in
 * SharePreUtils and compared with ACTIVE_THRESHOLD. registerInstance must run for wwkk.Ext to hold
 * the manager, and init must succeed once to configure DPRecorder.
 */
package com.dorvitec.business.func.record.dp

import android.content.Context
import android.util.Log

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.biggroup.tracker.tracer.AutoTrack
import com.cloud.sdk.active.ActiveInfoDelegate
import com.cloud.sdk.active.ActiveStatistic
import com.cloud.sdk.active.IActiveResultListener
import com.cloud.timesync.core.DPRecorder
import com.zalrelin.solitaire.makeover.game.StringFog
import com.nip.i.Pas
import com.nip.p.TrustMeta
import com.r_dp.RDPHelper
import com.dorvitec.business.wwkk
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.TrustUtils

/**
 * The constructor is private, so registerInstance is the only place an instance is created.
 */
class DPManagerImpl private constructor() : DPManager {

    companion object {
        /**
         * 5 * 60 * 1000 = 300000 ms. For example, a last success 120000 ms ago gives elapsed
         * 120000 < 300000, so the report is skipped.
         */
        var ACTIVE_THRESHOLD: Long = 5 * 60 * 1000L // 激活上报时间阈值，5min
            private set
        /**
         * Preferences key for the epoch-millis time of the last successful open activation report.
         * activeListener writes it on code 0 and openActiveRecord reads it.
         */
        var KEY_LAST_ACTIVE_TIME: String = StringFog.decrypt("")
            private set
        /**
         * Preferences key for the rdau path's last success time. RdauActiveListener writes it and
         * openRdauActiveRecord reads it.
         */
        var KEY_LAST_RDAU_ACTIVE_TIME: String = StringFog.decrypt("")
            private set
        @Volatile
        private var instance: DPManagerImpl? = null
        /**
         * Set only after DPRecorder.initialize returns normally, so a failed init leaves it false
         * and a later init tries again.
         */
        private var isInitCompleted = false
        /**
         * Set just before an open activation report starts. activeListener clears it, and so does
         * the next openActiveRecord call that finds it set.
         */
        private var isActiveRequesting = false
        /**
         * Internal so that RdauActiveListener, in the same package, can clear it when an rdau
         * result arrives.
         */
        internal var isRdauActiveRequesting = false

        fun registerInstance() {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = DPManagerImpl()
                    }
                }
            }
            // Runs on every call, so the same instance is handed to wwkk.Ext again even if it
            // already existed.
            wwkk.Ext.setDPManager(instance!!)
        }


        /**
         * Result handler for ActiveStatistic.report on the open path. Code 0 stores the success
         * time, code 1 triggers a token recheck, and any other code only clears the in-flight
         * flag.
         */
        private val activeListener = object : IActiveResultListener {

            override fun onActiveResult(code: Int, result: String?) {
                isActiveRequesting = false // 重置激活中的标记
                if (code == 0) { // 激活上报成功，记录本次上报时间
                    wwkk.log(StringFog.decrypt(""))
                    SharePreUtils.getInstance().putLong(KEY_LAST_ACTIVE_TIME, System.currentTimeMillis())
                } else if (code == 1) {
                    // Skips the recheck while the Activator reports that it is already activating,
                    // so no second token check starts alongside it.
                    if (!Activator.getInstance(wwkk.app().applicationContext).isActivating) {
                        TokenProvider.checkToken(wwkk.app())
                    }
                }
            }
        }

        /**
         * Sends the open activation report once Activator hands over a token. openActiveRecord
         * leaves it registered when checkToken returns false.
         */
        private val tokenListener = object : Activator.OnTokenAvailable {
            override fun onTokenAvailable(token: String) {
                ActiveStatistic.report(WKActiveInfo(), activeListener)
            }
        }

        /**
         * Supplies ActiveStatistic with context, debug mode, server domain, token, channel codes,
         * trust meta and optional extras. Both constructions in this file pass no map, so
         * getExtraInfo returns null there.
         */
        class WKActiveInfo (private val extraInfoMap: Map<String,
                String>? = null)
            : ActiveInfoDelegate() {
            override fun getContext(): Context = wwkk.app()

            override fun isDebugMode(): Boolean = wwkk.isDebug()

            /**
             * Falls back to an empty address when DavinciHelper has no domain.
             */
            override fun getServerAddress(): String =
                DavinciHelper.getDomain() ?: ""

            override fun getToken(): String {
                return wwkk.getToken()
            }

            override fun getChannelCode(): String {
                return wwkk.getChannelCode()
            }

            override fun getRecommendChannelCode(): String {
                return wwkk.getRecommendChannelCode()
            }

            override fun getTrustMeta(): TrustMeta {
                return TrustUtils.getMetaFromAccount()
            }
            override fun getExtraInfo(): Map<String, String>? = extraInfoMap


        }
    }

    /**
     * Runs once: the flag check makes later calls return at once after a success.
     */
    override fun init() {
        if (isInitCompleted) {
            return
        }
        try {
            DPRecorder.initialize(WKDPConfig())
            isInitCompleted = true
            // Flushes any points collected before initialization, now that DPRecorder is
            // configured.
            send()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun record(key: String) {
        // A key-only point is sent with a fixed string as its value.
        DataPointCollector.INSTANCE.record(key, StringFog.decrypt(""))
    }

    /**
     * The typed overloads pass key and value to the collector unchanged.
     */
    override fun record(key: String, value: Int) {
        DataPointCollector.INSTANCE.record(key, value)
    }

    override fun record(key: String, value: Long) {
        DataPointCollector.INSTANCE.record(key, value)
    }

    override fun record(key: String, value: Float) {
        DataPointCollector.INSTANCE.record(key, value)
    }

    override fun record(key: String, value: Double) {
        DataPointCollector.INSTANCE.record(key, value)
    }

    override fun record(key: String, value: String) {
        DataPointCollector.INSTANCE.record(key, value)
    }

    override fun record(key: String, value: Boolean) {
        DataPointCollector.INSTANCE.record(key, value)
    }

    override fun record(key: String, value: Map<String, Any>) {
        // toMutableMap makes a new mutable map, so the collector never holds or changes the
        // caller's map.
        DataPointCollector.INSTANCE.record(key, value.toMutableMap())
    }

    /**
     * Same forwarding as record, with a type argument passed through to the collector.
     */
    override fun recordByType(key: String, type: String, value: Int) {
        DataPointCollector.INSTANCE.recordByType(key, type, value)
    }

    override fun recordByType(key: String, type: String, value: Long) {
        DataPointCollector.INSTANCE.recordByType(key, type, value)
    }

    override fun recordByType(key: String, type: String, value: Float) {
        DataPointCollector.INSTANCE.recordByType(key, type, value)
    }

    override fun recordByType(key: String, type: String, value: Double) {
        DataPointCollector.INSTANCE.recordByType(key, type, value)
    }

    override fun recordByType(key: String, type: String, value: String) {
        DataPointCollector.INSTANCE.recordByType(key, type, value)
    }

    override fun recordByType(key: String, type: String, value: Boolean) {
        DataPointCollector.INSTANCE.recordByType(key, type, value)
    }

    override fun recordByType(key: String, type: String, value: Map<String, Any>) {
        DataPointCollector.INSTANCE.recordByType(key, type, value.toMutableMap())
    }

    /**
     * Same forwarding as record, through the collector's recordNoFireBase entry point. Whatever
     * that path leaves out is decided in DataPointCollector.
     */
    override fun recordNoFireBase(key: String, value: Int) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value)
    }

    override fun recordNoFireBase(key: String, value: Long) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value)
    }

    override fun recordNoFireBase(key: String, value: Float) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value)
    }

    override fun recordNoFireBase(key: String, value: Double) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value)
    }

    override fun recordNoFireBase(key: String, value: String) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value)
    }

    override fun recordNoFireBase(key: String, value: Boolean) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value)
    }

    override fun recordNoFireBase(key: String, value: Map<String, Any>) {
        DataPointCollector.INSTANCE.recordNoFireBase(key, value.toMutableMap())
    }

    /**
     * Points for the R pipeline. recordTriggerPV sends its data through here.
     */
    override fun recordForR(key: String, value: Map<String, Any>) {
        DataPointCollector.INSTANCE.recordForR(key, value.toMutableMap())
    }

    override fun recordTriggerPV(triggerPv: Int, triggerOrder: Int) {
        recordTriggerPV(triggerPv, HashMap<String, Any>(), triggerOrder)
    }

    override fun recordTriggerPV(triggerPv: Int, extra: Map<String, Any>, triggerOrder: Int) {
        // Copies extra into a new HashMap, so the caller's map is left unchanged. The two added
        // entries replace any entries in extra with the same keys.
        val map = HashMap(extra)
        map[StringFog.decrypt("")] = triggerPv
        map[StringFog.decrypt("")] = triggerOrder
        recordForR(StringFog.decrypt(""), map)
    }


    override fun recordADFeaturePv(adFeaturePv: Int) {
        recordADFeaturePv(adFeaturePv, HashMap<String, Any>())
    }

    /**
     * Sends the event only to RDPHelper, and only when sRDPAssist is set. Unlike the other ad
     * methods, it sends nothing to AutoTrack.
     */
    override fun recordADFeaturePv(adFeaturePv: Int, extra: Map<String, Any>) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdFeaturePV(adFeaturePv, extra)
        }
    }

    override fun recordADShouldShow(adFeaturePv: Int, adTag: String) {
        recordADShouldShow(adFeaturePv, HashMap<String, Any>(), adTag)
    }

    override fun recordADShouldShow(adFeaturePv: Int, extra: Map<String, Any>, adTag: String) {
        // The RDP gate below holds for every ad method with extras: extra goes only to RDPHelper
        // and never to AutoTrack.
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdShouldShow(adFeaturePv, extra)
        }
        // AutoTrack receives the feature id as text, e.g. 12 becomes "12", and is called whether
        // or not RDP is set.
        AutoTrack.onADEvent(Pas.Ad.AD_SHOULD_SHOW, adFeaturePv.toString(), null, adTag)
    }

    override fun recordADShouldShowUnique(adFeaturePv: Int, adTag: String) {
        recordADShouldShowUnique(adFeaturePv, HashMap<String, Any>(), adTag)
    }

    override fun recordADShouldShowUnique(adFeaturePv: Int, extra: Map<String, Any>, adTag: String) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdShouldShowUnique(adFeaturePv, extra)
        }
        // The unique variant sends the same AD_SHOULD_SHOW AutoTrack event as the plain one. Only
        // the RDPHelper call differs.
        AutoTrack.onADEvent(Pas.Ad.AD_SHOULD_SHOW, adFeaturePv.toString(), null, adTag)
    }

    override fun recordADShown(adFeaturePv: Int, adTag: String, adOriginId: String?) {
        recordADShown(adFeaturePv, HashMap<String, Any>(), adTag, adOriginId)
    }

    override fun recordADShown(adFeaturePv: Int, extra: Map<String, Any>, adTag: String, adOriginId: String?) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdShown(adFeaturePv, extra)
        }
        AutoTrack.onADEvent(Pas.Ad.AD_SHOWN, adFeaturePv.toString(), adOriginId, adTag)
    }

    override fun recordADShownUnique(adFeaturePv: Int, adTag: String, adOriginId: String?) {
        recordADShownUnique(adFeaturePv, HashMap<String, Any>(), adTag, adOriginId)
    }

    override fun recordADShownUnique(adFeaturePv: Int, extra: Map<String, Any>, adTag: String, adOriginId: String?) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdShownUnique(adFeaturePv, extra)
        }
        // As with should-show, the unique shown variant differs from recordADShown only in its
        // RDPHelper call.
        AutoTrack.onADEvent(Pas.Ad.AD_SHOWN, adFeaturePv.toString(), adOriginId, adTag)
    }

    override fun recordADLoadFail(adFeaturePv: Int, adTag: String) {
        recordADLoadFail(adFeaturePv, HashMap<String, Any>(), adTag)
    }

    override fun recordADLoadFail(adFeaturePv: Int, extra: Map<String, Any>, adTag: String) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdLoadFail(adFeaturePv, extra)
        }
        // No origin id is known at load failure, so null is passed.
        AutoTrack.onADEvent(Pas.Ad.AD_LOAD_FAIL, adFeaturePv.toString(), null, adTag)
    }

    override fun recordADClick(adFeaturePv: Int, adTag: String, adOriginId: String?) {
        recordADClick(adFeaturePv, HashMap<String, Any>(), adTag, adOriginId)
    }

    override fun recordADClick(adFeaturePv: Int, extra: Map<String, Any>, adTag: String, adOriginId: String?) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdClick(adFeaturePv, extra)
        }
        AutoTrack.onADEvent(Pas.Ad.AD_CLICK, adFeaturePv.toString(), adOriginId, adTag)
    }

    override fun recordADClose(adFeaturePv: Int, adTag: String, adOriginId: String?) {
        recordADClose(adFeaturePv, HashMap<String, Any>(), adTag, adOriginId)
    }

    override fun recordADClose(adFeaturePv: Int, extra: Map<String, Any>, adTag: String, adOriginId: String?) {
        if (RDPHelper.sRDPAssist != null) {
            RDPHelper.getInstance()?.recordAdClose(adFeaturePv, extra)
        }
        AutoTrack.onADEvent(Pas.Ad.AD_CLOSE, adFeaturePv.toString(), adOriginId, adTag)
    }

    override fun sendPayEventForAfByService(
        eventname: String,
        orderId: String,
        currencyCode: String,
        price: String,
        peopleId: String,
        purchaseToken: String,
        packageName: String,
        quantity: Int,
        myCustomEventVal: Map<String, Any>,
    ) {
        // Hands every payment field to the AppsFlyer wrapper unchanged and in the same order.
        wwkk.appsflyer().sendPayInfoToServe(
            eventname,
            orderId,
            currencyCode,
            price,
            peopleId,
            purchaseToken,
            packageName,
            quantity,
            myCustomEventVal,
        )
    }

    /**
     * Reports an ad revenue event to Adjust. The parameters map to network (adRevenueSource), unit
     * (mLocationId) and placement (mCreativeId).
     */
    override fun onAdRevenuePaid(
        revenue: Double,
        adRevenueSource: String,
        mLocationId: String,
        mCreativeId: String,
    ) {

        Log.i(
            StringFog.decrypt(""),
            StringFog.decrypt("") + revenue + StringFog.decrypt("") + adRevenueSource +
                StringFog.decrypt("") + mLocationId + StringFog.decrypt("") + mCreativeId,
        )
        try {
            // The revenue source and currency are fixed strings, so every call is reported under
            // the same source and currency.
            val adRevenue = AdjustAdRevenue(StringFog.decrypt(""))
            adRevenue.setRevenue(revenue, StringFog.decrypt(""))
            adRevenue.setAdRevenueNetwork(adRevenueSource)
            adRevenue.setAdRevenueUnit(mLocationId)
            adRevenue.setAdRevenuePlacement(mCreativeId)
            Adjust.trackAdRevenue(adRevenue)
            Log.i(
                StringFog.decrypt(""),
                StringFog.decrypt(""),
            )
        } catch (e: Exception) {
            Log.i(
                StringFog.decrypt(""),
                StringFog.decrypt("") + e,
            )
        }
    }

    override fun send() {
        // Flushes the points that DataPointCollector.INSTANCE has gathered.
        DataPointCollector.INSTANCE.send()
    }

    override fun openActiveRecord() {
        // A call made while a request is in flight clears the flag and returns, so the call after
        // that is not blocked by the flag.
        if (isActiveRequesting) {
            isActiveRequesting = false
            return // 正在激活中，不重复上报
        }

        val lastActiveTime = SharePreUtils.getInstance().getLong(KEY_LAST_ACTIVE_TIME, 0L)
        // 阈值时间内，不重复上报
        val elapsed = kotlin.math.abs(System.currentTimeMillis() - lastActiveTime)
        if (elapsed < ACTIVE_THRESHOLD) {
            return
        }

        // The AppsFlyer activation fires on every call that passes the two checks, before the
        // token is known.
        wwkk.appsflyer().activate()

        isActiveRequesting = true
        val activator = Activator.getInstance(wwkk.app().applicationContext)
        // The listener is registered before checkToken, so a token delivered through Activator
        // afterwards reaches tokenListener. When checkToken returns true, it is removed and the
        // report is sent at once.
        activator.registerActivateListener(tokenListener)
        if (TokenProvider.checkToken(wwkk.app())) {
            activator.unregisterActivateListener(tokenListener)
            ActiveStatistic.report(WKActiveInfo(), activeListener)
        }
    }

    /**
     * Rdau counterpart of openActiveRecord, with its own flag and time key and the same threshold.
     * It makes no AppsFlyer call.
     */
    override fun openRdauActiveRecord(uniqueCode: String) {
        if (isRdauActiveRequesting) {
            isRdauActiveRequesting = false
            return
        }

        val lastActiveTime = SharePreUtils.getInstance().getLong(KEY_LAST_RDAU_ACTIVE_TIME, 0L)

        val elapsed = kotlin.math.abs(System.currentTimeMillis() - lastActiveTime)
        if (elapsed < ACTIVE_THRESHOLD) {
            return
        }

        isRdauActiveRequesting = true

        // The request is handed to TokenProvider.tokenValidAction with an RdauActiveCallback
        // carrying uniqueCode.
        TokenProvider.tokenValidAction(RdauActiveCallback(uniqueCode))
    }

    override fun forceRecordRdau(params: MutableMap<String, String>) {

        // The first record uses a copy taken before the session id is added, so it lacks that
        // entry. It is logged at once, before any token work.
        val recordParams = HashMap(params)
        recordParams[StringFog.decrypt("")] = StringFog.decrypt("")
        record(DPConst.FORCE_RECORD_RDAU, recordParams)
        // Writes the session id into the caller's own map, which is then passed to
        // RdauTokenCallback.
        params[StringFog.decrypt("")] = wwkk.tracer().appSessionId

        TokenProvider.tokenValidAction(RdauTokenCallback(this, params))
    }

    override fun recordForAppsflyer(eventName: String, extra: Map<String, Any>?) {
        // A null extra is passed straight through to the collector.
        DataPointCollector.INSTANCE.appsFlyerRecord(eventName, extra)
    }

    override fun recordForAppsflyer(eventName: String) {
        recordForAppsflyer(eventName, null)
    }

    override fun recordFroFirebase(eventName: String) {
        // The event is sent to Firebase with a fixed string value.
        recordForFirebase(eventName, StringFog.decrypt(""))
    }

    override fun recordForFirebase(eventName: String, value: String) {
        DataPointCollector.INSTANCE.firebaseRecord(eventName, value)
    }

    override fun recordForFirebase(eventName: String, value: Map<String, Any>) {
        DataPointCollector.INSTANCE.firebaseRecord(eventName, value.toMutableMap())
    }

    override fun doTest() {
    }
}
