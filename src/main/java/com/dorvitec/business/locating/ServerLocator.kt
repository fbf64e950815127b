/*
 * Picks a server region and answers the server address, port, full address and CDN address for it.
 * The region comes from the stored record when asked for, then from the mobile network code, then
 * from the locale, and otherwise defaults to US. In debug mode, each of these values is replaced
 * by the assist's debug value when that value is non-null. initialize must run first, because
 * every lookup reads from sAssist. recordServerRegion writes the chosen region through Settings,
 * so later lookups that consult the record reuse it.
 */
package com.dorvitec.business.locating

import android.text.TextUtils

import com.zalrelin.solitaire.makeover.game.StringFog

import java.util.Arrays

/**
 * 一：用于确定使用的是哪一个服务器集群;
 * 二：确定集群中的哪台服务器;
 */
object ServerLocator {

    /**
     * Set by initialize, and read by every lookup for the context, the server info per region and
     * the debug values.
     */
    private var sAssist: AbsServerLocatorAssist? = null


    /**
     * Resolves the region with the stored record consulted first, then delegates to the region
     * overload.
     */
    @JvmStatic
    fun getServerAddress(): String {
        return getServerAddress(getServerRegion(true))
    }

    @JvmStatic
    fun getCDNServerAddress(): String {
        return getCDNServerAddress(getServerRegion(true))
    }


    /**
     * In debug mode, a non-null debugMnc replaces the code read from the network.
     */
    private fun getMncNetwork(): String {
        checkInit()
        val value = NetworkUtils.getMncNetwork(sAssist!!.context)
        if (sAssist!!.isDebugMode) {
            return getDebugValue(sAssist!!.debugMnc, value) as String
        }
        return value
    }

    private fun getLocale(): String {
        checkInit()
        val value = NetworkUtils.getLocale(sAssist!!.context)
        if (sAssist!!.isDebugMode) {
            return getDebugValue(sAssist!!.debugLocale, value) as String
        }
        return value
    }

    /**
     * Only a network code of 5 or 6 characters that passes the pattern counts, and its first three
     * characters are looked up. binarySearch assumes the Constants arrays are sorted. Any prefix
     * in neither list gives US, so null comes only from an empty or rejected code.
     */
    private fun getServerRegionByMnc(): Region? {
        return if (!TextUtils.isEmpty(getMncNetwork()) && getMncNetwork().matches(Regex(StringFog.decrypt("")))
            && getMncNetwork().length >= 5 && getMncNetwork().length <= 6
        ) {
            val mcc = getMncNetwork().substring(0, 3)
            when {
                Arrays.binarySearch(Constants.MCC_EU, mcc) >= 0 -> Region.EU
                Arrays.binarySearch(Constants.MCC_AP, mcc) >= 0 -> Region.AP
                else -> Region.US
            }
        } else null
    }

    /**
     * The whole locale string is matched against the lists, and null results only when it is
     * empty.
     */
    private fun getServerRegionByLocale(): Region? {
        return if (!TextUtils.isEmpty(getLocale())) {
            when {
                Arrays.binarySearch(Constants.LOCALE_EU, getLocale()) >= 0 -> Region.EU
                Arrays.binarySearch(Constants.LOCALE_AP, getLocale()) >= 0 -> Region.AP
                else -> Region.US
            }
        } else null
    }

    /**
     * Must be called before any other method; a null assist is rejected.
     */
    @JvmStatic
    fun initialize(assist: AbsServerLocatorAssist?) {
        if (assist == null) {
            throw IllegalArgumentException(StringFog.decrypt(""))
        }
        sAssist = assist
    }

    private fun checkInit() {
        if (sAssist == null) {
            throw IllegalArgumentException(StringFog.decrypt(""))
        }
    }

    /**
     * Takes the address from the assist's server info for the region, then lets a non-null debug
     * address override it.
     */
    @JvmStatic
    fun getServerAddress(region: Region): String {
        var serverAddress = sAssist!!.getServerAddress(region).serverAddress
        if (sAssist!!.isDebugMode) {
            serverAddress = getDebugValue(sAssist!!.getDebugServerAddress(region), serverAddress) as String
        }
        return serverAddress
    }

    @JvmStatic
    fun getServerPort(https: Boolean): Int {
        return getServerPort(getServerRegion(true), https)
    }

    /**
     * https selects httpsPort, otherwise httpPort, before any debug override.
     */
    @JvmStatic
    fun getServerPort(region: Region, https: Boolean): Int {
        val serverInfo = sAssist!!.getServerAddress(region)
        var serverPort = if (https) serverInfo.httpsPort else serverInfo.httpPort
        if (sAssist!!.isDebugMode) {
            serverPort = getDebugValue(sAssist!!.getDebugServerPort(region, https), serverPort) as Int
        }
        return serverPort
    }

    @JvmStatic
    fun getFullServerAddress(https: Boolean): String {
        return getFullServerAddress(getServerRegion(true), https)
    }

    /**
     * Address and port each go through their own debug overrides before being formatted together
     * with the scheme text.
     */
    @JvmStatic
    fun getFullServerAddress(region: Region, https: Boolean): String {
        return String.format(
            StringFog.decrypt(""),
            StringFog.decrypt(if (https) "" else ""),
            getServerAddress(region), getServerPort(region, https)
        )
    }

    @JvmStatic
    fun getCDNServerAddress(region: Region): String {
        var cdnAddress = sAssist!!.getServerAddress(region).cdnServerAddress
        if (sAssist!!.isDebugMode) {
            cdnAddress = getDebugValue(sAssist!!.getDebugCDNServerAddress(region), cdnAddress) as String
        }
        return cdnAddress
    }

    @JvmStatic
    fun getServerRegion(recordFirst: Boolean): Region {
        checkInit()
        var serverRegion: Region? = null

        // A stored value that matches no Region converts to null, so detection falls through to
        // the network code.
        if (recordFirst) {
            val activateServerRegion = Settings.getServerRegion(sAssist!!.context, 0)
            serverRegion = convertServerRegion(activateServerRegion)
        }
        if (null == serverRegion) {
            serverRegion = getServerRegionByMnc()
        }

        if (null == serverRegion) {
            serverRegion = getServerRegionByLocale()
        }

        if (null == serverRegion) {
            serverRegion = Region.US
        }

        // The override is applied after all fallbacks, so in debug mode it wins even over a stored
        // record.
        if (sAssist!!.isDebugMode) {
            serverRegion = getDebugValue(sAssist!!.debugServerRegion, serverRegion) as Region
        }
        return serverRegion!!
    }

    /**
     * The value written is the result of getServerRegion, so in debug mode a debug region can be
     * persisted.
     */
    @JvmStatic
    fun recordServerRegion(keepRecord: Boolean) {
        checkInit()
        val activateServerRegion = Settings.getServerRegion(sAssist!!.context, 0)
        // An existing record is only kept when asked to and when one is present
        if (0 == activateServerRegion || !keepRecord) {
            // With keepRecord false, the stored value is ignored during detection and then
            // overwritten.
            val serverRegion = getServerRegion(keepRecord)
            Settings.setServerRegion(sAssist!!.context, serverRegion.region)
        }
    }

    private fun convertServerRegion(activateServerRegion: Int): Region? {
        return when {
            activateServerRegion == Region.US.region -> Region.US
            activateServerRegion == Region.EU.region -> Region.EU
            activateServerRegion == Region.AP.region -> Region.AP
            else -> {
                null
            }
        }
    }

    /**
     * A null debug value means no override, so the real value is kept.
     */
    private fun getDebugValue(debugValue: Any?, defaultValue: Any?): Any? {
        return debugValue ?: defaultValue
    }
}
