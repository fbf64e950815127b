/*
 * Reads device state from Android: the registered operator's numeric code from TelephonyManager,
 * the configured locale from resources, the active connection type from ConnectivityManager, and a
 * local IPv4 address from the network interfaces. When a source is null or unavailable, the
 * methods fall back to an empty string, or to false for isWifi, instead of returning null.
 */
package com.dorvitec.business.locating

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

import com.zalrelin.solitaire.makeover.game.StringFog

import java.net.NetworkInterface
import java.util.Locale

internal object NetworkUtils {
    @JvmStatic
    fun getMncNetwork(context: Context?): String {
        if (context == null) {
            return ""
        }

        var mncNetwork = ""
        // The service name comes from StringFog.decrypt. If the lookup returns null, the result
        // stays empty.
        val tm = context.getSystemService(StringFog.decrypt("")) as TelephonyManager?
        if (tm != null) {
            // networkOperator is the numeric code of the registered operator, and it may be empty
            // when the device is not registered.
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
            // Joins language and country with a decrypted separator; a locale without a country
            // still gets the separator. The lowercasing then follows the default locale's rules,
            // so the result depends on that setting.
            locale = l.language + StringFog.decrypt("") + l.country
            locale = locale.lowercase(Locale.getDefault())
        }
        return locale
    }

    /**
     * Makes an exact, case-sensitive comparison with the type name. When there is no active
     * network, or it is not connected, the name is "" and the result is false.
     */
    @JvmStatic
    fun isWifi(context: Context): Boolean = getNetworkStateDisplayName(context) == "WIFI"

    /** The active network's type name, or "" without one. */
    @JvmStatic
    fun getNetworkStateDisplayName(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo ?: return ""
        // A network that is still connecting, or is disconnecting, is treated the same as no
        // network.
        return if (info.isConnected) info.typeName else ""
    }

    /** The first IPv4 address that is not a loopback one, or "". */
    @JvmStatic
    fun getIpAddressString(): String = try {
        // Interfaces and their addresses are scanned in the order the system reports them, and a
        // 4-byte raw address marks IPv4. If getNetworkInterfaces returns null, toList throws; that
        // error, like a SocketException, is caught and turned into "".
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it.address.size == 4 }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
