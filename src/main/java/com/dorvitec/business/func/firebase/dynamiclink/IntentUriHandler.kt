/*
 * Entry activity for Firebase Dynamic Links: it records that it opened, asks FirebaseDynamicLinks
 * to resolve its launch intent, passes any resolved link to DeepLinkHandler and finishes itself on
 * every outcome.
 */
package com.dorvitec.business.func.firebase.dynamiclink

import android.app.Activity
import android.os.Bundle
import android.net.Uri
import android.util.Log
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.wwkk

class IntentUriHandler : Activity() {
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      wwkk.dp().record(DPConst.DL_OPEN_HANDLER)
      // Passing the activity scopes both listeners to it, so they are removed if it stops before
      // resolution.
      FirebaseDynamicLinks.getInstance()
         .getDynamicLink(intent)
         .addOnSuccessListener(this, object : OnSuccessListener<PendingDynamicLinkData?> {
            override fun onSuccess(pendingDynamicLinkData: PendingDynamicLinkData?) {
               // Without a registered DynamicLinkManagerImpl no LinkData exists to match, so the
               // link is recorded as failed and dropped.
               if (DynamicLinkManagerImpl.sInstance == null) {
                  wwkk.dp().record(DPConst.DL_OPEN_FAILED,
                     UsageUtils.getUsageMap(UsageUtils.FAIL_REASON, StringFog.decrypt("")).toMutableMap())
                  finish()
                  return
               }
               // Get deep link from result (may be null if no link is found)
               var deepLink: Uri? = null
               if (pendingDynamicLinkData != null) {
                  deepLink = pendingDynamicLinkData.link
               }

               // An intent carrying no dynamic link just finishes without opening anything.
               if (deepLink != null) {
                  DeepLinkHandler().handleDeepLink(this@IntentUriHandler, deepLink)
               }
               //退出页面
               finish()
            }
         })
         .addOnFailureListener(this) { e ->
            if (wwkk.isDebug()) {
               // Resolution errors are logged only in debug builds; the activity finishes either
               // way.
               Log.w(DeepLinkHandler.TAG, StringFog.decrypt(""), e)
            }
            finish()
         }
   }
}
