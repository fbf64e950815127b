/*
 * Builds a request body for one purchase from the constructor fields, the AppsFlyer UID, any extra
 * values and a nested device map, then posts it with the stored auth token through wwkk.http().
 * The advertising-ID lookup blocks and is not allowed on the main thread, so run belongs on a
 * background thread. The result is only logged, and no outcome is returned or retried.
 */
package com.dorvitec.business.func.appsflyer

import android.os.Build
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.net.okhttp.HttpClientCallback
import com.dorvitec.business.wwkk

/**
 * 发送信息至服务端
 */
internal class SendPayInfoTask(
    private val orderId: String,
    private val purchaseToken: String,
    private val productId: String,
    private val productType: String,
    private val eventCurrency: String,
    private val price: String,
    private val eventName: String,
    private val eventTime: Int,
    private val values: Map<String, Any>?
) : Runnable {
    override fun run() {
        val jsonBody = HashMap<String, Any>()
        // A null UID becomes an empty string, so this key is always present in the body.
        jsonBody[StringFog.decrypt("")] = AppsFlyerLib.getInstance().getAppsFlyerUID(wwkk.app().applicationContext) ?: ""
        jsonBody[StringFog.decrypt("")] = orderId
        jsonBody[StringFog.decrypt("")] = purchaseToken
        jsonBody[StringFog.decrypt("")] = productId
        jsonBody[StringFog.decrypt("")] = productType
        jsonBody[StringFog.decrypt("")] = eventCurrency
        jsonBody[StringFog.decrypt("")] = price
        jsonBody[StringFog.decrypt("")] = eventName
        jsonBody[StringFog.decrypt("")] = eventTime

        // Extra entries are written after the fixed fields, so an extra key equal to a fixed one
        // overwrites it. A null or empty map adds nothing.
        values?.let {
            if (it.isNotEmpty()) {
                for (entry in it.entries) {
                    jsonBody[entry.key] = entry.value
                }
            }
        }

        val device = HashMap<String, String>()
        device[StringFog.decrypt("")] = Build.VERSION.SDK_INT.toString()
        // These device fields are sent as empty strings.
        device[StringFog.decrypt("")] = ""
        device[StringFog.decrypt("")] = ""

        // If the lookup throws (on the main thread or when Play services is unavailable), the ID
        // key is left out entirely rather than set to empty, and the request is still sent.
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(wwkk.app().applicationContext)?.let { device[StringFog.decrypt("")] = it.id ?: "" }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(
                StringFog.decrypt(""),
                StringFog.decrypt("") + e.message
            )
        }

        device[StringFog.decrypt("")] = ""
        device[StringFog.decrypt("")] = ""
        device[StringFog.decrypt("")] = ""

        // The device map goes in as a nested value under one key of the body.
        jsonBody[StringFog.decrypt("")] = device
        // A missing token is sent as an empty string instead of stopping the request.
        val authToken = TokenProvider.getToken(wwkk.app()) ?: ""

        wwkk.http().post(
            StringFog.decrypt(""),
            jsonBody,
            authToken,
            object : HttpClientCallback<Any>() {
                override fun onError(e: Exception) {
                    Log.d(StringFog.decrypt(""), StringFog.decrypt("") + e.message)
                }
                override fun onResponse(code: Int, data: String?) {
                    // Only 200 is logged; any other code finishes without a trace.
                    if (code == 200) {
                        Log.d(StringFog.decrypt(""), StringFog.decrypt(""))
                    }
                }
            }
        )
    }
}
