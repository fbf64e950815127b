/*
 * Re-checks the token when a registered broadcast arrives and a network is usable. register()
 * builds a one-action filter and registers a fresh receiver on the given context. onReceive() then
 * calls TokenProvider.checkToken and logs the result.
 */
package com.dorvitec.business.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.wwkk

class WKBaseNetworkConnectChangedReceiver : BroadcastReceiver() {

    companion object {
        fun register(context: Context) {
            val receiver = WKBaseNetworkConnectChangedReceiver()
            val filter = IntentFilter()
            filter.addAction(StringFog.decrypt(""))
            try {
                // A failed registration is only printed, so callers get no signal. Each call
                // registers a new instance, so calling twice delivers each broadcast twice.
                context.registerReceiver(receiver, filter)
                wwkk.loge(StringFog.decrypt(""))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        //这里的自动重新检测token
        try {
            // A null or wrong-typed service makes this cast throw, and the outer catch absorbs
            // that.
            val cm = context.getSystemService(StringFog.decrypt("")) as ConnectivityManager
            if (cm != null) {
                val activeNetworkInfo = cm.activeNetworkInfo
                // When there is no active network, or it is not available, no token check is made.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
                    wwkk.loge(StringFog.decrypt("") + intent.action)
                    val checkToken = TokenProvider.checkToken(context)
                    wwkk.loge(StringFog.decrypt("") + checkToken)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
