package com.dorvitec.business.base

import com.dorvitec.business.locating.IServerAddress

/** Server address used when the app gives none: this machine. */
class DefaultServerAddress : IServerAddress {
    override fun getServerAddress(): String = "localhost"

    override fun getCdnServerAddress(): String = "localhost"

    override fun getHttpPort(): Int = 80

    override fun getHttpsPort(): Int = 443
}
