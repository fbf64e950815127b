package com.dorvitec.business.func.record.dp

import com.cloud.sdk.active.ActiveStatistic
import com.dorvitec.business.func.record.activate.TokenProvider

/** Once there is a token, reports the RDAU activity of a page. */
class RdauActiveCallback(private val uniqueCode: String) : TokenProvider.TokenValidActionCallBack {
    override fun onSuccess() {
        ActiveStatistic.report(DPManagerImpl.Companion.WKActiveInfo(mapOf("unique_code" to uniqueCode)), RdauActiveListener())
    }
}
