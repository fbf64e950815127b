/*
 * Implements AppsflyerManager as one lazily created shared instance that holds the attribution URL
 * and raw conversion data and passes each recording call straight to AppsflyerRecorder.
 * registerInstance creates the object and hands it to wwkk.Ext. init guards AppsflyerRecorder.init
 * with the companion flag isInitComplete. The listener stored here is read by
 * WKAppsFlyerConversionListener, which forwards every AppsFlyer callback to it after its own
 * handling.
 */
package com.dorvitec.business.func.appsflyer

import com.appsflyer.AppsFlyerConversionListener
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk

/**
 * Appsflyer 功能实现类。
 */
class AppsflyerManagerImpl private constructor() : AppsflyerManager {

    /**
     * Null means WKAppsFlyerConversionListener forwards nothing; setting it again replaces the
     * previous listener.
     */
    internal var mAppsFlyerConversionListener: AppsFlyerConversionListener? = null
    /**
     * Written by WKAppsFlyerConversionListener only when conversion data holds a non-empty value
     * for its key, so it stays null until such data arrives.
     */
    override var afUrl: String? = null
    /**
     * Replaced with the raw map, null included, on every conversion-data success.
     */
    override var afConversionData: Map<String, Any>? = null


    override fun init() {
        // The flag lives in the companion and is set before the recorder call, so every later call
        // returns here even if AppsflyerRecorder.init throws.
        if (isInitComplete) return
        isInitComplete = true

        AppsflyerRecorder.init()
    }

    override fun setAppsFlyerConversionListener(listener: AppsFlyerConversionListener?) {
        mAppsFlyerConversionListener = listener
    }

    override fun activate() {
        AppsflyerRecorder.activate()
    }

    override fun loyalUserRecord() {
        AppsflyerRecorder.loyalUserRecord()
    }

    override fun loyalUserRecordReal() {
        AppsflyerRecorder.loyalUserRecordReal()
    }

    override fun loyalUserRecordRealIn30Days() {
        AppsflyerRecorder.loyalUserRecordRealIn30Days()
    }

    /**
     * All nine arguments pass through unchanged; no validation happens at this layer.
     */
    override fun sendPayInfoToServe(
        orderId: String,
        purchaseToken: String,
        productId: String,
        productType: String,
        eventCurrency: String,
        price: String,
        eventName: String,
        eventTime: Int,
        values: Map<String, Any>?
    ) {
        AppsflyerRecorder.sendPayInfoToServe(
            orderId,
            purchaseToken,
            productId,
            productType,
            eventCurrency,
            price,
            eventName,
            eventTime,
            values
        )
    }

    override fun destroy() {
        // do nothing
    }

    override fun doTest() {
        // do nothing
    }

    companion object {
        /**
         * Volatile makes a write to instance visible to other threads, which the unlocked first
         * check in registerInstance depends on.
         */
        @Volatile
        internal var instance: AppsflyerManagerImpl? = null
        // 标识是否初始化成功
        private var isInitComplete = false
        private var defaultAfUrl = StringFog.decrypt("")


        /**
         * Double-checked locking: the outer read skips the lock once instance exists, and the
         * inner read stops two racing threads from each creating one. Every call registers the
         * same instance with wwkk.Ext again.
         */
        fun registerInstance() {
            wwkk.Ext.setAppsflyerManager(
                instance ?: synchronized(this) {
                instance ?: AppsflyerManagerImpl().also { instance = it }
                }
            )
        }
    }
}
