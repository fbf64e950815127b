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
        wwkk.appsflyer().afConversionData = map
        (AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener)?.onConversionDataSuccess(map)
        map?.let { conversionDatas ->
            val aM: String? = conversionDatas[StringFog.decrypt("")]?.toString()
            if (aM != null && aM.isNotEmpty()) {
                wwkk.appsflyer().afUrl = aM
            }
            val cv = SharePreUtils.getInstance().getInt(StringFog.decrypt(""), -1)
            val nv = Utils.getVersionCode(wwkk.app().applicationContext)
            if (cv != nv) {
                SharePreUtils.getInstance().putInt(StringFog.decrypt(""), nv)
                // 轉化數據，空值以空字符串代替
                val data = HashMap<String, Any>()
                for (cmap in conversionDatas) {
                    data[cmap.key] = cmap.value ?: ""
                }
                DataPointCollector.run {
                    DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), data)
                    DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), data)
                    DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), conversionDatas)
                }
            }
        }
    }

    override fun onConversionDataFail(s: String?) {
        (AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener)?.onConversionDataFail(s)
        val str = if (s == null || s.isEmpty()) {
            StringFog.decrypt("")
        } else {
            s
        }
        DataPointCollector.run {
            DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), str)
            DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), str)
            DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), str)
        }
    }

    override fun onAppOpenAttribution(map: Map<String, String>?) {
        (AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener)?.onAppOpenAttribution(map)
        if (map != null) {
            val data = HashMap<String, Any>()
            for (cmap in map) {
                data[cmap.key] = cmap.value ?: ""
            }
            DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), data)
            DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), data)
            DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), map)
        } else {
            DataPointCollector.run {
                DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), StringFog.decrypt(""))
                DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), StringFog.decrypt(""))
                DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), StringFog.decrypt(""))
            }
        }
    }

    override fun onAttributionFailure(s: String) {
        (AppsflyerManagerImpl.instance?.mAppsFlyerConversionListener)?.onAttributionFailure(s)
        if (!TextUtils.isEmpty(s)) {
            DataPointCollector.run {
                DataPointCollector.INSTANCE.recordByType(DataPointCollector.dpType, StringFog.decrypt(""), s)
                DataPointCollector.INSTANCE.firebaseRecord(StringFog.decrypt(""), s)
                DataPointCollector.INSTANCE.appsFlyerRecord(StringFog.decrypt(""), s)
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
