/*
 * Starts the AppsFlyer SDK and logs activation and retention events. All timing is kept in
 * SharePreUtils: the first-open time, the earliest time of the next daily event, and flags for the
 * two one-time loyal-user events. Each loyal-user check measures from the first-open time.
 * Purchase reports are posted to a lazily created handler instead of being sent on the caller's
 * thread.
 */
package com.dorvitec.business.func.appsflyer

import com.appsflyer.AppsFlyerLib
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.wwkk

/** AppsFlyer start, activation and loyal-user events. */
internal object AppsflyerRecorder {
    private const val DAY = 24 * 60 * 60 * 1000L
    private const val KEY_FIRST_OPEN = "af_first_open_time"
    private const val KEY_NEXT_ACTIVE = "af_next_active_time"
    private const val KEY_LOYAL_REAL = "af_loyal_user_real"
    private const val KEY_LOYAL_REAL_30 = "af_loyal_user_real_30"
    private val payHandler by lazy(PayHandlerInitializer)

    fun init() {
        AppsFlyerLib.getInstance()
            .init(wwkk.account().appsflyer?.devKey ?: "", WKAppsFlyerConversionListener(), wwkk.app())
            .start(wwkk.app())
        firstOpenTime()
    }

    fun activate() = logEvent("af_activate")

    /** An active day: at most once a day. */
    fun loyalUserRecord() {
        val sp = SharePreUtils.getInstance()
        val now = System.currentTimeMillis()
        // The stored time starts at 0, so the first call logs. Each log moves the gate 24 hours
        // past the time of logging.
        if (now < sp.getLong(KEY_NEXT_ACTIVE, 0L)) return
        sp.putLong(KEY_NEXT_ACTIVE, now + DAY)
        logEvent("af_active_day")
    }

    /** A user that comes back on a later day than the first: once. */
    fun loyalUserRecordReal() = onceAfterFirstDay(KEY_LOYAL_REAL, "af_loyal_user", Long.MAX_VALUE)

    /** The same within 30 days of the first open: once. */
    fun loyalUserRecordRealIn30Days() = onceAfterFirstDay(KEY_LOYAL_REAL_30, "af_loyal_user_30d", 30 * DAY)

    fun sendPayInfoToServe(
        orderId: String, purchaseToken: String, productId: String, productType: String,
        eventCurrency: String, price: String, eventName: String, eventTime: Int, values: Map<String, Any>?
    ) {
        payHandler.post(SendPayInfoTask(orderId, purchaseToken, productId, productType, eventCurrency, price, eventName, eventTime, values))
    }

    private fun onceAfterFirstDay(key: String, event: String, within: Long) {
        val sp = SharePreUtils.getInstance()
        val sinceFirst = System.currentTimeMillis() - firstOpenTime()
        // Logs once, and only between one day and within after the first open. With a 30-day
        // limit, an open on day 3 logs and sets the flag; an open on day 0 or day 31 logs nothing.
        if (sp.getBoolean(key, false) || sinceFirst < DAY || sinceFirst > within) return
        sp.putBoolean(key, true)
        logEvent(event)
    }

    private fun firstOpenTime(): Long {
        val sp = SharePreUtils.getInstance()
        val first = sp.getLong(KEY_FIRST_OPEN, 0L)
        // 0 means no time is stored yet; in that case the current time is written and returned.
        if (first != 0L) return first
        val now = System.currentTimeMillis()
        sp.putLong(KEY_FIRST_OPEN, now)
        return now
    }

    private fun logEvent(event: String) {
        AppsFlyerLib.getInstance().logEvent(wwkk.app(), event, null)
    }
}
