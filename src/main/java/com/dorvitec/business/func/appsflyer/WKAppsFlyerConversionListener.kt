/*
 * Handles AppsFlyer attribution callbacks. Each one is first forwarded to the listener stored on
 * AppsflyerManagerImpl.instance, then its payload or error is recorded through DataPointCollector
 * to three sinks: by type, Firebase and AppsFlyer. A successful conversion also caches the raw map
 * and any non-empty URL in wwkk.appsflyer(). Conversion data is recorded only once per app version
 * code, tracked in SharePreUtils. Null or empty inputs are recorded as fixed StringFog strings
 * instead.
 */
package com.dorvitec.business.func.appsflyer

import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.func.record.dp.DataPointCollector
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

/**
 * @describe Appsflyer轉換资料监听器
 */
class WKAppsFlyerConversionListener : AppsFlyerConversionListener {


    override fun onConversionDataSuccess(map: Map<String, Any>?) {
        // Cached before anything else, even when null, so a null callback clears earlier data.
        wwkk.appsflyer().afConversionData = map
        // If registerInstance has not yet run, instance is null and the callback is not forwarded,
        // but recording still happens.
        AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener?.onConversionDataSuccess(map)
        map?.let { conversionDatas ->
            val afUrl: String? = conversionDatas[StringFog.decrypt("")]?.toString()
            // A missing or empty value leaves the previously cached afUrl in place.
            if (afUrl != null && afUrl.isNotEmpty()) {
                wwkk.appsflyer().afUrl = afUrl
            }
            // With -1 as the default, the first callback records unless getVersionCode also
            // returns -1. For example, with 12 stored and current version 13, it records and
            // stores 13, and a later callback on 13 skips recording.
            val recordedVersionCode = SharePreUtils.getInstance().getInt(StringFog.decrypt(""), -1)
            val versionCode = Utils.getVersionCode(wwkk.app().applicationContext)
            if (recordedVersionCode != versionCode) {
                // The version is stored before recording, so if recording throws, this version is
                // not recorded again.
                SharePreUtils.getInstance().putInt(StringFog.decrypt(""), versionCode)
                // 轉化數據，空值以空字符串代替
                val data = HashMap<String, Any>()
                for (entry in conversionDatas) {
                    // The copy is what recordByType and firebaseRecord receive, while
                    // appsFlyerRecord gets the untouched conversionDatas.
                    data[entry.key] = entry.value ?: ""
                }
                DataPointCollector.run {
                    DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), data)
                    DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), data)
                    DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), conversionDatas)
                }
            }
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener?.onConversionDataFail(errorMessage)
        // A null or empty message is replaced by one fixed string, so the sinks never receive an
        // empty message.
        val message = if (errorMessage == null || errorMessage.isEmpty()) {
            StringFog.decrypt("")
        } else {
            errorMessage
        }
        DataPointCollector.run {
            DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), message)
            DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), message)
            DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), message)
        }
    }

    override fun onAppOpenAttribution(map: Map<String, String>?) {
        AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener?.onAppOpenAttribution(map)
        if (map != null) {
            // Values are copied into a Map<String, Any> for the first two sinks, and the original
            // map goes to appsFlyerRecord.
            val data = HashMap<String, Any>()
            for (entry in map) {
                data[entry.key] = entry.value ?: ""
            }
            DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), data)
            DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), data)
            DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), map)
        } else {
            // A null map records fixed strings to all three sinks, so each callback leaves a data
            // point.
            DataPointCollector.run {
                DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), StringFog.decrypt(""))
                DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), StringFog.decrypt(""))
                DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), StringFog.decrypt(""))
            }
        }
    }

    override fun onAttributionFailure(errorMessage: String) {
        AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener?.onAttributionFailure(errorMessage)
        // errorMessage is non-null by its type, so this only separates empty text from real text.
        if (!TextUtils.isEmpty(errorMessage)) {
            DataPointCollector.run {
                DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), errorMessage)
                DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), errorMessage)
                DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), errorMessage)
            }
        } else {
            DataPointCollector.run {
                DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), StringFog.decrypt(""))
                DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), StringFog.decrypt(""))
                DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), StringFog.decrypt(""))
            }
        }
    }
}
