/*
 * Contract for Adjust attribution: holds the attribution URL and conversion data, and sends
 * activation and loyal-user events.
 */
package com.dorvitec.business.func.adjust

/** Adjust attribution. */
interface AdjustManager {
    var adjustUrl: String?

    var adjustConversionData: Map<String, Any>?

    fun init()

    fun activate()

    fun doTest()

    fun loyalUserRecord()

    fun loyalUserRecordReal()

    fun loyalUserRecordRealIn30Days()

    fun destroy()
}
