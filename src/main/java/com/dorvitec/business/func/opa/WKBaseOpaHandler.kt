/*
 * Fallback handling for Opa pushes. A message that is to be shown is recorded as blocked. A click
 * runs the action found in a V1 schema. Notification intents can carry the action as extras
 * instead, which processIntent reads. Both paths end in doAction, which opens the app, a web page,
 * a deep link or the store.
 */
package com.dorvitec.business.func.opa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.nip.e.EdStatus
import com.nip.s.PushMeta
import com.nip.schema.PushProtos
import com.dorvitec.business.func.firebase.dynamiclink.DeepLinkHandler
import com.dorvitec.business.utils.OtherUtils
import com.dorvitec.business.wwkk

/** The base handling of Opa messages that no receiver took, and of the intents their notifications open. */
object WKBaseOpaHandler {
    const val EXTRA_KEY_PUSH_ANALYZE_INFO = "wkbase_opa_push_analyze_info"
    const val EXTRA_KEY_ACTION_TYPE = "wkbase_opa_action_type"
    const val EXTRA_KEY_ACTION_URL = "wkbase_opa_action_url"
    const val EXTRA_KEY_DATA_EXTENSION = "wkbase_opa_data_extension"
    const val EXTRA_KEY_NOTIFICATION_ID = "wkbase_opa_notification_id"

    enum class HandleType { SHOW, CLICK }

    /**
     * Null for any data that is not a V1 recommend schema.
     */
    fun getActionFromSchema(data: Any): PushProtos.Action? =
        (data as? PushProtos.RecommendAndroidPushSchemaV1)?.data?.action

    fun handleOpaMessage(context: Context, meta: PushMeta, data: Any, type: HandleType) {
        when (type) {
            // the base layer draws no notification of its own
            HandleType.SHOW -> wwkk.opa().recordShow(EdStatus.BLOCK, null, meta)
            HandleType.CLICK -> {
                val action = getActionFromSchema(data) ?: return
                // convert matches by name with valueOf, so an ActionType without an OpaAction of
                // the same name throws.
                if (action.hasActionType()) doAction(context, OpaAction.convert(action.actionType), action.actionUrl)
            }
        }
    }

    /** Runs the action that a push notification's intent carries; true when there is one. */
    fun processIntent(activity: Activity, intent: Intent?): Boolean {
        if (intent == null || !intent.hasExtra(EXTRA_KEY_ACTION_TYPE)) return false
        // A number that matches no ActionType gives null, and the intent is left as it is.
        val action = OpaAction.convert(intent.getIntExtra(EXTRA_KEY_ACTION_TYPE, -1)) ?: return false
        val url = intent.getStringExtra(EXTRA_KEY_ACTION_URL)
        // Removing the type lets each intent run its action only once. Handling the same intent
        // again returns false.
        intent.removeExtra(EXTRA_KEY_ACTION_TYPE)
        return doAction(activity, action, url)
    }

    private fun doAction(context: Context, action: OpaAction, url: String?): Boolean {
        // Every action except OPEN_APP needs a URL, which the url!! below relies on.
        if (action != OpaAction.OPEN_APP && url.isNullOrEmpty()) return false
        when (action) {
            // If the package has no launch intent, nothing starts, yet true is still returned.
            OpaAction.OPEN_APP -> context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                DeepLinkHandler.startActivitySafely(context, it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            OpaAction.OPEN_URL -> wwkk.webview().open(url!!)
            OpaAction.DEEP_LINK -> DeepLinkHandler().handleDeepLink(context, Uri.parse(url))
            OpaAction.OPEN_PLAY -> OtherUtils.startToStoreByUrl(context, url!!)
        }
        return true
    }
}
