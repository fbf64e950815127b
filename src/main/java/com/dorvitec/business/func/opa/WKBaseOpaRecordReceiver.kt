/*
 * Receives broadcasts for the opa module and logs each action. It reacts only to the
 * notification-clean action, where it reports a CLEAN click together with the push metadata
 * carried in the intent.
 */
package com.dorvitec.business.func.opa

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrelin.solitaire.makeover.game.StringFog
import com.nip.e.ActStatus
import com.nip.s.PushMeta
import com.dorvitec.business.utils.JsonTools
import com.dorvitec.business.wwkk

class WKBaseOpaRecordReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + intent.action)

        when (intent.action) {
            ACTION_WWKK_OPA_NOTIFICATION_CLEAN -> {
                // Malformed or missing JSON yields a null PushMeta, and the click is still
                // recorded.
                val pushMeta = try {
                    JsonTools.fromJson(
                        intent.getStringExtra(WKBaseOpaHandler.EXTRA_KEY_PUSH_ANALYZE_INFO),
                        PushMeta::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                wwkk.opa().recordClick(ActStatus.CLEAN, null, pushMeta)
            }
        }
    }

    companion object {

        /**
         * Publicly readable but settable only inside this class; the when branch compares incoming
         * actions against it.
         */
        var ACTION_WWKK_OPA_NOTIFICATION_CLEAN: String = StringFog.decrypt("")
            private set
    }
}
