package com.dorvitec.business.utils

import com.cloud.basic.utils.SecurityUtils
import com.dorvitec.business.wwkk
import okhttp3.OkHttpClient

/** Puts the client certificate of the account's trust config, when it names one, on an OkHttp builder. */
object OkHttpBuilderHelper {
    /** True when the builder is ready for the app server. */
    fun addSslSocketFactory(builder: OkHttpClient.Builder): Boolean {
        val meta = TrustUtils.getMetaFromAccount()
        if (meta.filePath.isEmpty() || (wwkk.isDebug() && wwkk.account().trust?.disableForDebug == true)) return true
        builder.sslSocketFactory(SecurityUtils.getSSLSocketFactory(meta, true) ?: return false)
        return true
    }
}
