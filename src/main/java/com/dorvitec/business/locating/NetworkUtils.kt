package com.dorvitec.business.locating

import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager

import com.zalrelin.solitaire.makeover.game.StringFog

import java.util.Locale

internal object NetworkUtils {
    @JvmStatic
    fun getMncNetwork(context: Context?): String {
        if (context == null) {
            return ""
        }

        var mncNetwork = ""
        val tm = context.getSystemService(StringFog.decrypt("")) as TelephonyManager
        if (tm != null) {
            mncNetwork = tm.networkOperator
        }
        return mncNetwork
    }

    @JvmStatic
    fun getLocale(context: Context?): String {
        if (context == null) {
            return ""
        }

        var locale = ""
        val resources: Resources? = context.resources
        if (resources != null) {
            val l: Locale = resources.configuration.locale //获取国家信息
            locale = l.language + StringFog.decrypt("") + l.country
            locale = locale.lowercase(Locale.getDefault())
        }
        return locale
    }
}
