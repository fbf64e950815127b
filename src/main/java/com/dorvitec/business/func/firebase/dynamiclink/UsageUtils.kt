/*
 * Holds the parameter keys for deep-link events and builds one-entry usage maps from them.
 */
package com.dorvitec.business.func.firebase.dynamiclink

import com.zalrelin.solitaire.makeover.game.StringFog

object UsageUtils {
   val FAIL_REASON: String = StringFog.decrypt("")
   val PAGE: String = StringFog.decrypt("")
   fun getUsageMap(key: String, value: Any): Map<String, Any> {
      val map: MutableMap<String, Any> = HashMap()
      map[key] = value
      return map
   }
}
