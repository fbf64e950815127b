package com.gardavio.android.armada.http

import com.android.fluyt.sdk.Fluyt

/** The armada server commands and their URLs. */
enum class CMD {
    /** SSP statistics, sent to the DVC (sspstat) URL. */
    GG_STAT;

    val url: String?
        get() = Fluyt.assist?.getDVCServerUrl()?.takeIf { it.isNotEmpty() }
}
