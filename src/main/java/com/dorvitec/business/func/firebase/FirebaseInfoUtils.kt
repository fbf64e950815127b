/*
 * Reads Firebase identifiers, returning null instead of throwing when Firebase cannot supply them.
 */
package com.dorvitec.business.func.firebase

import android.text.TextUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.dorvitec.business.func.firebase.push.FPushUtil
import com.dorvitec.business.utils.SharePreUtils

object FirebaseInfoUtils {
   /**
    * 获取ProjectId
    */
   fun getProjectId(): String? {
      return try {
         // FirebaseApp.getInstance throws when the default app was never initialized, which lands
         // in the catch and yields null.
         val app = FirebaseApp.getInstance()
         val options = app.options
         options.projectId
      } catch (e: Exception) {
         e.printStackTrace()
         null
      }
   }

   /**
    * 获取FirebaseToken
    */
   fun getFirebaseToken(): String? {
      // The saved token under FPushUtil.SHARE_PFS_KEY wins; Firebase is asked only when it is null
      // or empty, and a failure there returns the saved value.
      var token = SharePreUtils.getInstance().getString(FPushUtil.SHARE_PFS_KEY, null)
      if (TextUtils.isEmpty(token)) {
         try {
            val instanceId = FirebaseInstanceId.getInstance()
            token = instanceId.token
         } catch (e: Exception) {
            e.printStackTrace()
         }
      }
      return token
   }
}
