/*
 * Declares a broadcast receiver whose onReceive ignores the context and intent it is given.
 */
package com.dorvitec.business.dpro

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 广播接收者
 */
class WKBasePollingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
