package com.gardavio.android.resource.ui.core

import com.gardavio.android.armada.utility.Base64

/** Encodes the JSON params of an armada request. */
object CoreHelper {
    fun set(json: String): String = Base64.encode(json)
}
