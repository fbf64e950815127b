/*
 * Routes an incoming deep link Uri to an activity. handleDeepLink turns the path into a nickname,
 * copies the query parameters into a map and the intent's extras, notifies the listener held by
 * DynamicLinkManagerImpl, then starts the target of the first registered LinkData whose nickName
 * matches, recording the outcome through wwkk.dp(). Every route that ends without a successful
 * start falls back to the app's launch activity.
 */
package com.dorvitec.business.func.firebase.dynamiclink

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalrelin.solitaire.makeover.game.StringFog
import com.safedk.android.utils.Logger
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.wwkk

class DeepLinkHandler {

   /**
    * uri demo form firebaseDynamic:
    * String pathNickName = uri.getPath();  pathNickName.substring(1,pathNickName.length()) id/customId
    * Nick Name  id/customID
    * ?q=adbdbe&u=1
    */
   fun handleDeepLink(context: Context, uri: Uri) {
      val path = uri.path
      // A missing or empty path goes straight to launchMain; otherwise the first character is
      // dropped to form the nickname, so "/shop" becomes "shop".
      if (path.isNullOrEmpty()) {
         launchMain(context)
         return
      }

      //用户自定义的
      val pathNickName = path.substring(1, path.length)
      val launcher = Intent()
      // Needed because the context passed in may not be an Activity.
      launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

      val params: MutableMap<String, String> = HashMap()
      try {
         val paramsNames = uri.queryParameterNames
         for (key in paramsNames) {
            val value = uri.getQueryParameter(key)
            // A parameter without a value is stored as "" in the map but passed to the intent as
            // null.
            params[key] = value ?: ""
            launcher.putExtra(key, value)
         }
      } catch (e: UnsupportedOperationException) {
         e.printStackTrace()
      }

      val manager = DynamicLinkManagerImpl.sInstance
      // The listener hears every link that has a path, before matching and whether or not a target
      // is found.
      manager?.onLinkReceiveListener?.onLinkReceived(pathNickName, params)

      val linkDataList: List<LinkData>? = manager?.linkDataList
      if (linkDataList != null) {
         for (linkData in linkDataList) {
            if (pathNickName == linkData.nickName) {
               val targetClass = linkData.targetClass
               if (targetClass != null) {
                  launcher.setClass(context, targetClass)
               }

               if (wwkk.isDebug()) {
                  wwkk.log(TAG, StringFog.decrypt("") + linkData.targetClass)
               }
               try {
                  startActivitySafely(context, launcher)
                  wwkk.dp().record(DPConst.DL_OPEN_SUCCESS,
                     getUsageMap(UsageUtils.PAGE, pathNickName).toMutableMap())
                  return
               } catch (e: Exception) {
                  wwkk.dp().record(DPConst.DL_OPEN_FAILED,
                     getUsageMap(UsageUtils.FAIL_REASON, StringFog.decrypt("")).toMutableMap())
                  e.printStackTrace()
               }
            }
         }
      }
      launchMain(context)
   }

   private fun launchMain(context: Context) {
      try {
         val launcher = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
         // Success is recorded before the start; when no launch intent exists the start is
         // skipped.
         wwkk.dp().record(DPConst.DL_OPEN_SUCCESS,
            getUsageMap(UsageUtils.PAGE, StringFog.decrypt("")).toMutableMap())
         startActivitySafely(context, launcher)
      } catch (e: Exception) {
         e.printStackTrace()
      }
   }

   private fun getUsageMap(key: String, value: Any?): Map<String, Any> {
      val map = HashMap<String, Any>()
      // A null value gives an empty map.
      value?.let { map[key] = it }
      return map
   }


   companion object {
      val TAG: String = DeepLinkHandler::class.java.simpleName

      // Starts the activity through the SafeDK hook; a null intent is ignored
      @JvmStatic
      fun startActivitySafely(context: Context, intent: Intent?) {
         Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
         if (intent == null) {
            return
         }
         context.startActivity(intent)
      }
   }
}
