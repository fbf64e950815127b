package com.dorvitec.business.func.record.dp

import com.cloud.sdk.active.ActiveStatistic
import com.dorvitec.business.func.record.activate.TokenProvider

/** Once there is a token, reports a forced RDAU with its params; the result is recorded by RdauRecordListener. */
class RdauTokenCallback(val impl: DPManager, val params: Map<String, String>) : TokenProvider.TokenValidActionCallBack {
    override fun onSuccess() {
        ActiveStatistic.report(DPManagerImpl.Companion.WKActiveInfo(params), RdauRecordListener(this))
    }
}
