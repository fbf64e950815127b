/*
 * Contract for AppsFlyer attribution, shaped like AdjustManager, with a settable conversion
 * listener and a purchase report.
 */
package com.dorvitec.business.func.appsflyer

import com.appsflyer.AppsFlyerConversionListener

/** AppsFlyer attribution and loyal-user records. */
interface AppsflyerManager {
    var afUrl: String?

    var afConversionData: Map<String, Any>?

    fun init()

    fun setAppsFlyerConversionListener(listener: AppsFlyerConversionListener?)

    fun activate()

    fun loyalUserRecord()

    fun loyalUserRecordReal()

    fun loyalUserRecordRealIn30Days()

    /**
     * The purchase fields go out with the event name, an integer event time and optional extra
     * values.
     */
    fun sendPayInfoToServe(
        orderId: String, purchaseToken: String, productId: String, productType: String,
        eventCurrency: String, price: String, eventName: String, eventTime: Int, values: Map<String, Any>?
    )

    fun destroy()

    fun doTest()
}
