/*
 * Formats the current UTC offset, including daylight saving, as whole hours.
 */
package com.dorvitec.business.utils

import com.zalrelin.solitaire.makeover.game.StringFog
import java.util.Calendar
import java.util.Locale

object TimeUtils {
    fun getTimeZoneDisplay(): String {
        val offset = Calendar.getInstance().let { it.get(Calendar.ZONE_OFFSET) + it.get(Calendar.DST_OFFSET) }
        // Integer division truncates: a +5:30 offset, 19800000 ms, becomes 5.
        return StringFog.decrypt("") + String.format(Locale.US, StringFog.decrypt(""), offset / 3600000L)
    }
}
