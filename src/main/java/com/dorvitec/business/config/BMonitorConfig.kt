/*
 * Supplies a performance monitor with the method names to watch and passes its usage records on to
 * wwkk.dp().recordNoFireBase, turning every parameter into a string first.
 */
package com.dorvitec.business.config

import com.zalrelin.solitaire.makeover.game.StringFog
import com.space.common.performance.IMonitorConfig
import com.dorvitec.business.wwkk

class BMonitorConfig : IMonitorConfig {
    override fun getMonitorMethodList(): MutableList<String> {
        return mutableListOf<String>().apply {
            add(StringFog.decrypt(""""""))
            // The manifest package is added only when the account has one; on null the list keeps
            // just the fixed entry.
            wwkk.account().manifestPkg?.let  {
                add(it)
            }
        }
    }
    override fun recordUsage(prefix: String, params: Map<*, *>) {
        // Keys and values are passed on as their string form
        val map = HashMap<String, Any>()
        for ((key, value) in params) {
            map[key.toString()] = value.toString()
        }
        wwkk.dp().recordNoFireBase(prefix, map)
    }
}
