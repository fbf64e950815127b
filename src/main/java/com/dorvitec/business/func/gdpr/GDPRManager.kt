/*
 * Contract for privacy consent: whether the guide dialog may show, whether the user accepted,
 * whether data points may be collected, and builders for custom consent screens.
 */
package com.dorvitec.business.func.gdpr

/** Privacy policy consent. */
interface GDPRManager {
    fun init()

    fun canShowPolicyGuideDialog(): Boolean

    fun isUserAcceptedPrivacyPolicy(): Boolean

    fun isDPCollectEnabled(): Boolean

    fun createCustomGDPRLayoutAssist(dialogBuilderId: String): CustomGDPRLayoutAssist

    fun createCustomGDPRSettingAssist(): CustomGDPRSettingAssist
}
