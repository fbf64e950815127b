package com.dorvitec.business.locating

import android.content.Context

/**
 * Base for supplying server addresses per Region. Subclasses must give a context and
 * getServerAddress. The debug hooks default to null or false, so they add no overrides unless a
 * subclass changes them.
 */
abstract class AbsServerLocatorAssist {
    abstract val context: Context

    open fun getDebugServerAddress(region: Region): String? {
        return null
    }

    /**
     * 调试模式下，请替换为你的CDN对应的Server IP，及对应的端口号
     */
    open fun getDebugCDNServerAddress(region: Region): String? {
        return null
    }

    /**
     * 调试模式下，请替换为你的静态资源对应的Server IP，及对应的端口号
     */
    open fun getDebugStaticServerAddress(region: Region): String? {
        return null
    }

    /**
     * 调试模式下，请替换为你的云输入对应的Server IP，及对应的端口号
     */
    open fun getDebugCloudInputServerAddress(region: Region): String? {
        return null
    }

    /**
     * isSSL lets a subclass return different debug ports for secure and plain connections.
     */
    open fun getDebugServerPort(region: Region, isSSL: Boolean): Int? {
        return null
    }

    open val isDebugMode: Boolean
        get() = false

    open val debugLocale: String?
        get() = null

    open val debugMnc: String?
        get() = null

    open val debugServerRegion: Int?
        get() = null

    abstract fun getServerAddress(region: Region): IServerAddress
}
