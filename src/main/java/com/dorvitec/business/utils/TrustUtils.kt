package com.dorvitec.business.utils

import com.nip.p.TrustMeta
import com.dorvitec.business.wwkk

/** The client certificate of the account's trust config. */
object TrustUtils {
    fun getMetaFromAccount(): TrustMeta {
        val trust = wwkk.account().trust
        return TrustMeta(trust?.filePath ?: "", trust?.password, trust?.pathType ?: "")
    }
}
