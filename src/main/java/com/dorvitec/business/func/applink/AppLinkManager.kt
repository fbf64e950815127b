package com.dorvitec.business.func.applink

import android.content.Context
import android.net.Uri

/** Deferred app links from the install referrer and Facebook. */
interface AppLinkManager {
    val targetUri: Uri?

    val installReferrerData: HashMap<String, String>

    fun init()

    fun handleDeferredDeepLink(context: Context): Boolean

    fun resetHandleState()
}
