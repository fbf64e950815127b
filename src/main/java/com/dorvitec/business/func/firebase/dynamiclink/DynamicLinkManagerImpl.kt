/*
 * Process-wide holder for the LinkData list and link listener that DeepLinkHandler reads through
 * sInstance. registerInstance must run before links arrive; until then IntentUriHandler records a
 * failure and drops the link.
 */
package com.dorvitec.business.func.firebase.dynamiclink

import com.dorvitec.business.wwkk

internal class DynamicLinkManagerImpl private constructor() : DynamicLinkManager {
   internal var linkDataList: List<LinkData>? = null
      private set
   private var mOnLinkReceiveListener: OnLinkReceiveListener? = null
   internal val onLinkReceiveListener: OnLinkReceiveListener?
      get() = mOnLinkReceiveListener

   override fun init() {}
   override fun doTest() {}
   override fun destroy() {}
   override fun registerLinkData(linkDataList: List<LinkData>) {
      // Replaces any earlier list rather than adding to it.
      this.linkDataList = linkDataList
   }

   override fun setOnLinkReceiveListener(mOnLinkReceiveListener: OnLinkReceiveListener) {
      this.mOnLinkReceiveListener = mOnLinkReceiveListener
   }

   companion object {
      @Volatile internal var sInstance: DynamicLinkManagerImpl? = null
      fun registerInstance() {
         // Creates the instance once under double-checked locking, then hands it to wwkk.Ext on
         // every call.
         wwkk.Ext.setDynamicLinkManager(sInstance ?: synchronized(this) {
            sInstance ?: DynamicLinkManagerImpl().also {
               sInstance = it
            }
         })
      }
   }
}
