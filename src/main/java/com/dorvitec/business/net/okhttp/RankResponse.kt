/*
 * Holds a rank result with an error code, a rank and a total; toString joins the three with fixed
 * strings.
 */
package com.dorvitec.business.net.okhttp

import com.zalrelin.solitaire.makeover.game.StringFog

class RankResponse {
    internal var error_code: Int = 0
    internal var rank: Int = 0
    internal var total: Int = 0

    override fun toString(): String {
        return (StringFog.decrypt("") + this.error_code + StringFog.decrypt("") + this.rank
                + StringFog.decrypt("") + this.total + StringFog.decrypt(""))
    }
}
