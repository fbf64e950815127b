/*
 * Calls wwkk.fetchWKBaseInitStateAndReInit with null for each broadcast delivered to this
 * receiver.
 */
package com.dorvitec.business.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvitec.business.wwkk

class WKBaseBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Exceptions are printed and swallowed.
        try {
            wwkk.fetchWKBaseInitStateAndReInit(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
