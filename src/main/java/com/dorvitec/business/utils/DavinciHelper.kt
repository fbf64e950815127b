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
    private var DEFAULT_FIELD = StringFog.decrypt("")
    private var PROTOCOL_TYPE_HTTP: String = StringFog.decrypt("")
    private var PROTOCOL_TYPE_HTTPS: String = StringFog.decrypt("")
    private var SCHEME_HTTP: String = StringFog.decrypt("")
    private var SCHEME_HTTPS: String = StringFog.decrypt("")
    private var HTTP_PORT = 80
    private var HTTPS_PORT = 443
    var WKBASE_DEBUG_CUSTOM_SERVER: String = StringFog.decrypt("")
        private set

    init {
        DEFAULT_FIELD = StringFog.decrypt("")
        PROTOCOL_TYPE_HTTP = StringFog.decrypt("")
        PROTOCOL_TYPE_HTTPS = StringFog.decrypt("")
        SCHEME_HTTP = StringFog.decrypt("")
        SCHEME_HTTPS = StringFog.decrypt("")
        HTTP_PORT = 80
        HTTPS_PORT = 443
        WKBASE_DEBUG_CUSTOM_SERVER = StringFog.decrypt("")
    }

    fun getDomain(): String? {
        try {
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
            val tmpDomain = getServerAddressSafely()
            var mDavinci: AccountConfig.DavinciBean? = wwkk.account().davinci
            domainUri = if (mDavinci != null && !TextUtils.isEmpty(
                    mDavinci.domain
                ) && DEFAULT_FIELD != mDavinci.domain
            ) {
                (Uri.parse(checkAndFixUrlScheme(mDavinci.domain!!)))
            } else {
                (Uri.parse(checkAndFixUrlScheme(tmpDomain)))
            }
        }
        return domainUri
    }

    fun getScheme(): String {
        return if (useHttps()) PROTOCOL_TYPE_HTTPS else PROTOCOL_TYPE_HTTP
    }

    fun getSspstatUrl(): String {
        var tmpSspstatUrl = getServerAddressSafely()
        var mDavinci: AccountConfig.DavinciBean? = wwkk.account().davinci
        if (mDavinci != null && !TextUtils.isEmpty(
                mDavinci.sspstatUrl
            ) && DEFAULT_FIELD != mDavinci.sspstatUrl
        ) {
            val sspstatUrlFixed = Uri.parse(checkAndFixUrlScheme(mDavinci.sspstatUrl!!))
            val host = sspstatUrlFixed.host
            if (!TextUtils.isEmpty(host)) {
                tmpSspstatUrl = host!!
            }
        }
        return tmpSspstatUrl
    }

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
        return if (uriPort == -1) {
            if (httpsSchemePreferred) HTTPS_PORT else HTTP_PORT
        } else {
            uriPort
        }
    }

    fun useHttps(): Boolean {
        val uri = getDomainUri()
        val tmpUriScheme = uri.scheme
        return tmpUriScheme == null
            || tmpUriScheme.isEmpty()
            || tmpUriScheme.startsWith(SCHEME_HTTPS)
    }

    private fun checkAndFixUrlScheme(urlWithoutScheme: String): String {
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
