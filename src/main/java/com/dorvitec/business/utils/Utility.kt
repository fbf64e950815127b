/*
 * Reads carrier codes and locale details through the given Context, returning an empty string or
 * null instead of throwing when data is missing. getMcc and getMnc both split the SIM operator
 * string from getMncSim: the first three characters form one part and the rest form the other. The
 * locale helpers read resources.configuration.locale.
 */
package com.dorvitec.business.utils

import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import java.util.Locale

object Utility {

    /**
     * Looks up a TelephonyManager through a service name that is decrypted at runtime, and returns
     * its network operator string, starting from an empty string.
     */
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
            val current = resources.configuration.locale
            // Joins language and country with a decrypted separator, then lowercases the result
            // with the default locale, so a country code in capitals comes back lowercase.
            val locale = current.language + StringFog.decrypt("") + current.country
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
            return resources.configuration.locale.country
        }
        return ""
    }

    /**
     * Reads simOperator only when the SIM state is READY. Any other state, or any exception,
     * leaves the empty string.
     */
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
        // Requires at least five characters so both the three-character prefix and a non-empty
        // remainder exist; for example, "12345" yields "45" here and "123" from getMcc.
        if (!TextUtils.isEmpty(simOperator) && simOperator.length >= 5) {
            return simOperator.substring(3, simOperator.length)
        }
        return null
    }

    fun getMcc(context: Context): String? {
        val simOperator = getMncSim(context)
        // Uses the same length rule as getMnc, so either both methods return values or both return
        // null.
        if (!TextUtils.isEmpty(simOperator) && simOperator.length >= 5) {
            return simOperator.substring(0, 3)
        }
        return null
    }
}
