package com.dorvitec.business.utils

import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import java.util.Locale

object Utility {

    fun getMncNetwork(context: Context): String {
        var operator = ""
        (context.getSystemService(StringFog.decrypt("")) as TelephonyManager)?.apply {
            operator = networkOperator
        }
        return operator
    }

    fun getLocale(context: Context?): String {
        if (context == null) {
            return ""
        }
        val resources: Resources? = context.getResources()
        return if (resources != null) {
            val l = resources.configuration.locale
            val locale = l.language + StringFog.decrypt("") + l.country
            locale.lowercase(Locale.getDefault())
        } else {
            ""
        }
    }

    fun getCountryCode(context: Context?): String {
        if (context == null) {
            return ""
        }
        val resources: Resources? = context.resources
        if (resources != null) {
            val l = resources.configuration.locale
            return l.country
        }
        return ""
    }

    fun getMncSim(context: Context): String {
        var operator = ""
        (context.getSystemService(StringFog.decrypt("")) as TelephonyManager)?.apply {
            try {
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    operator = simOperator
                }
            } catch (e: Exception) {
                // Intentionally left blank
            }
        }
        return operator
    }

    fun getMnc(context: Context): String? {
        val simOperator = getMncSim(context)
        if (!TextUtils.isEmpty(simOperator) && simOperator.length >= 5) {
            simOperator.substring(0, 3)
            return simOperator.substring(3, simOperator.length)
        }
        return null
    }

    fun getMcc(context: Context): String? {
        val simOperator = getMncSim(context)
        if (!TextUtils.isEmpty(simOperator) && simOperator.length >= 5) {
            val substring = simOperator.substring(0, 3)
            simOperator.substring(3, simOperator.length)
            return substring
        }
        return null
    }
}
