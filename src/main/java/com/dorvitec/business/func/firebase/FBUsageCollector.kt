/*
 * Sends analytics events to Firebase Analytics through one process-wide instance. Callers get it
 * with getInstance, then call record with an event name and a parameter map; record turns the map
 * into a Bundle of strings, reshapes the name with processFirebaseKey and logs it, also printing
 * it in debug builds.
 */
package com.dorvitec.business.func.firebase

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorvitec.business.wwkk

class FBUsageCollector private constructor(context: Context) {
   private var mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

   fun record(eventKey: String, usageMap: Map<String, Any>) {
      val bundle = Bundle()
      // Entries with an empty key are skipped and each value goes in as its toString(), so
      // mapOf("level" to 3) becomes the string parameter "level" = "3".
      for ((key, value) in usageMap) {
         if (!TextUtils.isEmpty(key) && value != null) {
            bundle.putString(key, value.toString())
         }
      }
      //输入字符串必须是有效的 FirebaseAnalytics 事件名称。满足以下条件：
      //字母（包括非拉丁字母）
      //数字
      //下划线
      mFirebaseAnalytics.logEvent(processFirebaseKey(eventKey), bundle)
      if (wwkk.isDebug()) {
         Log.i(StringFog.decrypt(""), StringFog.decrypt("") + eventKey + " " + usageMap)
      }
   }

   private fun processFirebaseKey(eventKey: String): String {
      if (TextUtils.isEmpty(eventKey)) {
         return ""
      }
      var key = eventKey
      // When the name starts with the decrypted prefix, exactly one leading character is removed.
      if (key.startsWith(StringFog.decrypt(""))) {
         key = key.substring(1)
      }
      // Names longer than 40 characters keep only their first 40.
      if (key.length > 40) {
         key = key.substring(0, 40)
      }
      key = key.replace(StringFog.decrypt(""), StringFog.decrypt(""))

      return key
   }

   companion object {
      @Volatile
      private var sIns: FBUsageCollector? = null

      /**
       * Double-checked locking builds one instance even under racing threads; only the first
       * caller's context is used.
       */
      fun getInstance(context: Context): FBUsageCollector {
         var ins = sIns
         if (ins == null) {
            synchronized(this) {
               ins = sIns
               if (ins == null) {
                  ins = FBUsageCollector(context)
                  sIns = ins
               }
            }
         }
         return ins!!
      }

   }
}
