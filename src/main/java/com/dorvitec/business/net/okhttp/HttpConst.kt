/*
 * Holds two protocol-type string constants, exposed to Java as static fields.
 */
package com.dorvitec.business.net.okhttp

import com.zalrelin.solitaire.makeover.game.StringFog

object HttpConst {
    @JvmField
    val PROTOCAL_TYPE_HTTP = StringFog.decrypt("")
    @JvmField
    val PROTOCAL_TYPE_HTTPS = StringFog.decrypt("")
}
