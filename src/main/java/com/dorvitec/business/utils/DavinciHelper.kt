/*
 * Resolves the server domain, scheme and port, plus a stats host. getDomainUri tries, in order, a
 * non-empty debug override stored under WKBASE_DEBUG_CUSTOM_SERVER, then the davinci domain unless
 * it is empty or DEFAULT_FIELD, then ServerLocator's address. Each candidate passes through
 * checkAndFixUrlScheme. getDomain, getServerPort and useHttps each re-resolve on every call.
 */
package com.dorvitec.business.utils

import android.net.Uri
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorvitec.business.base.AccountConfig
import com.dorvitec.business.config.ServerLocatorAssist
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.wwkk

object DavinciHelper {
    private val DEFAULT_FIELD = StringFog.decrypt("")
    private val PROTOCOL_TYPE_HTTP: String = StringFog.decrypt("")
    private val PROTOCOL_TYPE_HTTPS: String = StringFog.decrypt("")
    private val SCHEME_HTTP: String = StringFog.decrypt("")
    private val SCHEME_HTTPS: String = StringFog.decrypt("")
    private const val HTTP_PORT = 80
    private const val HTTPS_PORT = 443
    val WKBASE_DEBUG_CUSTOM_SERVER: String = StringFog.decrypt("")

    fun getDomain(): String? {
        try {
            // On any exception the error is recorded to Crashlytics. The ServerLocator address is
            // then returned as is, without the scheme fix-up or host extraction.
            return getDomainUri().host
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return ServerLocator.getServerAddress()
    }

    private fun getDomainUri(): Uri {
        val domainUri: Uri
        val debugCustomServerSp = SharePreUtils.getInstance().getString(WKBASE_DEBUG_CUSTOM_SERVER, "")

        if (debugCustomServerSp != null && debugCustomServerSp.isNotEmpty()) {
            domainUri = Uri.parse(checkAndFixUrlScheme(debugCustomServerSp))
        } else {
            val serverAddress = getServerAddressSafely()
            val davinci: AccountConfig.DavinciBean? = wwkk.account().davinci
            domainUri = if (davinci != null && !TextUtils.isEmpty(
                    davinci.domain
                ) && DEFAULT_FIELD != davinci.domain
            ) {
                Uri.parse(checkAndFixUrlScheme(davinci.domain!!))
            } else {
                Uri.parse(checkAndFixUrlScheme(serverAddress))
            }
        }
        return domainUri
    }

    fun getScheme(): String {
        return if (useHttps()) PROTOCOL_TYPE_HTTPS else PROTOCOL_TYPE_HTTP
    }

    fun getSspstatUrl(): String {
        // Replaced only by a non-empty host parsed from a usable davinci sspstatUrl, so an empty
        // host keeps the fallback.
        var sspstatUrl = getServerAddressSafely()
        val davinci: AccountConfig.DavinciBean? = wwkk.account().davinci
        if (davinci != null && !TextUtils.isEmpty(
                davinci.sspstatUrl
            ) && DEFAULT_FIELD != davinci.sspstatUrl
        ) {
            val sspstatUrlFixed = Uri.parse(checkAndFixUrlScheme(davinci.sspstatUrl!!))
            val host = sspstatUrlFixed.host
            if (!TextUtils.isEmpty(host)) {
                sspstatUrl = host!!
            }
        }
        return sspstatUrl
    }

    /**
     * On IllegalArgumentException, ServerLocator is initialized and asked once more, and a second
     * failure propagates.
     */
    private fun getServerAddressSafely(): String {
        return try {
            ServerLocator.getServerAddress()
        } catch (e: IllegalArgumentException) {
            ServerLocator.initialize(ServerLocatorAssist())
            ServerLocator.getServerAddress()
        }
    }

    fun getServerPort(httpsSchemePreferred: Boolean): Int {
        val uri = getDomainUri()
        val uriPort = uri.port
        // Uri.port is -1 when no port is given. So a bare host with httpsSchemePreferred true
        // gives 443, while ":8080" gives 8080 whatever the flag.
        return if (uriPort == -1) {
            if (httpsSchemePreferred) HTTPS_PORT else HTTP_PORT
        } else {
            uriPort
        }
    }

    fun useHttps(): Boolean {
        val uri = getDomainUri()
        val scheme = uri.scheme
        // A missing or empty scheme counts as HTTPS.
        return scheme == null
            || scheme.isEmpty()
            || scheme.startsWith(SCHEME_HTTPS)
    }

    private fun checkAndFixUrlScheme(urlWithoutScheme: String): String {
        // Input already starting with either protocol constant is kept, and anything else gets
        // PROTOCOL_TYPE_HTTPS prepended.
        return when {
            urlWithoutScheme.startsWith(
                PROTOCOL_TYPE_HTTP
            ) -> {
                urlWithoutScheme
            }
            urlWithoutScheme.startsWith(
                PROTOCOL_TYPE_HTTPS
            ) -> {
                urlWithoutScheme
            }
            else -> {
                PROTOCOL_TYPE_HTTPS + urlWithoutScheme
            }
        }
    }
}
