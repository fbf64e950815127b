/*
 * Stores a single long counter in shared preferences under a StringFog-decrypted key, and reads or
 * overwrites it through two methods.
 */
package com.dorvitec.business.config

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.utils.SharePreUtils

object WKBaseOnlineConfig {
    var WKBASE_ONLINE_CONFIG_AUTO_LS_MANDATORY_MAX : String = StringFog.decrypt("""""")
        private set

    /**
     * The key is decrypted again here, after the property initializer has run; because the setter
     * is private, outside code cannot change it.
     */
    init {
        WKBASE_ONLINE_CONFIG_AUTO_LS_MANDATORY_MAX = StringFog.decrypt(
            """""")
    }

    fun autoLSMandatoryCount():Long{
        // Returns 0 when nothing has been stored yet.
        return SharePreUtils.getInstance().getLong(WKBASE_ONLINE_CONFIG_AUTO_LS_MANDATORY_MAX,0)
    }

    fun resetAutoLSMandatoryCount(count:Long) {
        SharePreUtils.getInstance().putLong(WKBASE_ONLINE_CONFIG_AUTO_LS_MANDATORY_MAX,count)
    }

}
