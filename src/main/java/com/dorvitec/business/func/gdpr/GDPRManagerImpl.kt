/*
 * Provides the single GDPRManager, registers it with wwkk.Ext, and answers its queries from
 * PrivacyPolicyHelper for the application. init sets the helper's debug mode from wwkk.isDebug()
 * and initializes it with a PrivacyPolicyAssistImpl. The query and factory methods then read the
 * helper through getInst.
 */
package com.dorvitec.business.func.gdpr

import com.zalrelin.solitaire.makeover.game.StringFog
import com.policy.components.info.PrivacyPolicyHelper
import com.policy.components.info.util.DevMode
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.wwkk

class GDPRManagerImpl private constructor() : GDPRManager {

    companion object {
        @Volatile
        private var instance: GDPRManagerImpl? = null

        fun registerInstance() {
            // Double-checked locking on the volatile field means repeated calls reuse the first
            // instance. Each call still passes that instance to setGdprManager.
            val impl = instance ?: synchronized(this) {
                instance ?: GDPRManagerImpl().also { instance = it }
            }
            wwkk.Ext.setGdprManager(impl)
        }
    }

    override fun init() {
        DevMode.setSEnable(wwkk.isDebug())
        PrivacyPolicyHelper.initialize(wwkk.app(), PrivacyPolicyAssistImpl())
    }

    override fun canShowPolicyGuideDialog(): Boolean =
        PrivacyPolicyHelper.getInst(wwkk.app()).needShow()

    override fun isUserAcceptedPrivacyPolicy(): Boolean =
        PrivacyPolicyHelper.getInst(wwkk.app()).isAccepted

    override fun isDPCollectEnabled(): Boolean =
        PrivacyPolicyHelper.getInst(wwkk.app()).isDPCollectEnabled

    override fun createCustomGDPRLayoutAssist(dialogBuilderId: String): CustomGDPRLayoutAssist {
        // Only the PRIVACY_POLICY_DIALOG id gets a decrypted prefix. Any other id passes through
        // unchanged into the assist.
        val id = if (DPConst.PRIVACY_POLICY_DIALOG == dialogBuilderId) {
            StringFog.decrypt("") + DPConst.PRIVACY_POLICY_DIALOG
        } else {
            dialogBuilderId
        }

        return CustomGDPRLayoutAssist(wwkk.app().applicationContext, id)
    }

    override fun createCustomGDPRSettingAssist(): CustomGDPRSettingAssist {
        return CustomGDPRSettingAssist(wwkk.app().applicationContext)
    }
}
