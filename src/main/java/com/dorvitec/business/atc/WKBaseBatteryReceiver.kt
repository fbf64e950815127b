/*
 * Caches a battery level in a process-wide holder. The receiver overwrites the level on each
 * broadcast it gets. getBatteryLevel reads the sticky battery broadcast only while the level still
 * holds the -1 sentinel. An intent missing the extra stores 0, which also stops that fallback, and
 * a null intent leaves the cached value as it was.
 */
package com.dorvitec.business.atc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk

class WKBaseBatteryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            BatteryHolder.level = intent.getIntExtra(StringFog.decrypt(""), 0)
        }
    }

    object BatteryHolder {
        var level: Int = -1

        /**
         * Returns the cached level, reading the sticky battery broadcast when nothing was received yet.
         */
        fun getBatteryLevel(): Int {
            if (-1 == level) {
                // Passing a null receiver only returns the current sticky intent and registers
                // nothing, so nothing needs unregistering later.
                val intent = wwkk.app().applicationContext.registerReceiver(
                    null,
                    IntentFilter(StringFog.decrypt(""))
                )
                if (null != intent) {
                    level = intent.getIntExtra(StringFog.decrypt(""), 0)
                }
            }
            return level
        }
    }

}
