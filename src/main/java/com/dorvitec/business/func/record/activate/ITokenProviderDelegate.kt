package com.dorvitec.business.func.record.activate

import android.content.Context

/** An app's own token, used by TokenProvider in place of the stored one. */
interface ITokenProviderDelegate {
    fun getToken(context: Context): String?

    /** True when the token is valid. */
    fun checkToken(context: Context): Boolean
}
