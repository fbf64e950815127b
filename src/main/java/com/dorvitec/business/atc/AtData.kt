/*
 * Builds one serializable snapshot of device and session context around a list of touch samples,
 * all captured once in the constructor. The init block reads locale, IP, time zone, clock,
 * network, carrier, battery and screen size, stores each as a String, and sets a flag from the
 * samples. MotionEventProcessor creates one at the end of each gesture and passes it on for
 * saving, and toString joins the fields in a fixed order.
 */
package com.dorvitec.business.atc

import android.content.Context
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorvitec.business.wwkk
import com.dorvitec.business.locating.NetworkUtils
import com.dorvitec.business.utils.Utility
import com.dorvitec.business.utils.Utils
import java.io.Serializable
import java.util.Locale
import java.util.TimeZone

/**
 * type is the caller's position code. length is the gesture's full sample count, which can be
 * larger than mes.size when mes has been sampled down.
 */
class AtData(context: Context, type: Int, mes: ArrayList<MotionEventInfo>, length: Int) :
    Serializable {
    lateinit var le: String
    lateinit var ip: String

    /**
     * 时区
     */
    lateinit var tz: String

    /**
     * 时间戳Milliseconds
     */
    lateinit var ts: String

    /**
     * 网络类型
     */
    lateinit var nt: String
    lateinit var type: String
    lateinit var is_s: String
    lateinit var mes: ArrayList<MotionEventInfo>

    /**
     * 运营商
     */
    lateinit var mnc: String

    /**
     * 电量
     */
    lateinit var cap: String

    /**
     * 屏幕宽
     */
    lateinit var sx: String

    /**
     * 屏幕高
     */
    lateinit var sy: String

    /**
     * 当前group_id的长度
     */
    lateinit var mlen: String


    init {
        try {
            le =
                Locale.getDefault().language + StringFog.decrypt("") + Locale.getDefault().country
            ip = NetworkUtils.getIpAddressString()
            val zone = TimeZone.getDefault()
            // Whole hours from the standard offset, without daylight saving. Integer division
            // truncates toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
            val tzStr = zone.rawOffset / 3600000L
            if (tzStr > 0) {
                tz = StringFog.decrypt("") + tzStr
            } else {
                tz = StringFog.decrypt("") + tzStr
            }
            ts = System.currentTimeMillis().toString()
            nt = NetworkUtils.getNetworkStateDisplayName(context)
            this.type = type.toString()
            // Stays 0 unless some sample has keyword 1, and the loop stops at the first match.
            is_s = 0.toString()
            this.mes = mes
            for (e in mes) {
                if (e.keyword == 1) {
                    is_s = 1.toString()
                    break
                }
            }
            val nc = Utility.getMncSim(wwkk.app())
            // A null or empty carrier code becomes an empty string, so this field is always
            // assigned once this step is reached.
            mnc = if (TextUtils.isEmpty(nc)) {
                ""
            } else {
                nc
            }
            cap = WKBaseBatteryReceiver.BatteryHolder.getBatteryLevel().toString()
            sx = Utils.getTrueScreenWidth(wwkk.app()).toString()
            sy = Utils.getTrueScreenHeight(wwkk.app()).toString()
            mlen = length.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            wwkk.dp().recordForFirebase(StringFog.decrypt(""), StringFog.decrypt(""))
        }

    }

    override fun toString(): String {
        return StringFog.decrypt("") + le + StringFog.decrypt("") +
                StringFog.decrypt("") + ip + StringFog.decrypt("") +
                StringFog.decrypt("") + tz + StringFog.decrypt("") +
                StringFog.decrypt("") + ts + StringFog.decrypt("") +
                nt + StringFog.decrypt("") +
                StringFog.decrypt("") + type + StringFog.decrypt("") +
                is_s + StringFog.decrypt("") +
                cap + StringFog.decrypt("") +
                mnc + StringFog.decrypt("") +
                sx + StringFog.decrypt("") +
                sy + StringFog.decrypt("") +
                mlen + StringFog.decrypt("") +
                mes + StringFog.decrypt("")
    }

}
