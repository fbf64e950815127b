/*
 * Registers one AdjustManager with wwkk.Ext and forwards init and activate to AdjustRecorder. The
 * init guard flag lives in the companion object, so AdjustRecorder.init runs at most once per
 * process. The test, loyal-user and destroy hooks have empty bodies.
 */
package com.dorvitec.business.func.adjust

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk

class AdjustManagerImpl private constructor() : AdjustManager {

    override var adjustUrl: String? = null
    override var adjustConversionData: Map<String, Any>? = null

    override fun init() {
        if (isInitComplete){
            return
        }
        isInitComplete = true
        AdjustRecorder.init()
    }

    override fun activate() {
        AdjustRecorder.activate()
    }

    override fun doTest() {}

    override fun loyalUserRecord() {}

    override fun loyalUserRecordReal() {}

    override fun loyalUserRecordRealIn30Days() {}

    override fun destroy() {}

    companion object {
        private var isInitComplete = false
        private var afUrl: String = StringFog.decrypt("")
        @Volatile
        private var instance: AdjustManagerImpl? = null
        /**
         * Same double-checked singleton creation as the other managers.
         */
        fun registerInstance() {
            wwkk.Ext.setAdjustManager(
                instance ?: synchronized(this) {
                    instance ?: AdjustManagerImpl().also { instance = it }
                }
            )
        }
    }
}
