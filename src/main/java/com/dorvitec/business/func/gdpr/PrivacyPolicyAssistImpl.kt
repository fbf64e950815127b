/*
 * Supplies PrivacyPolicyHelper with app callbacks. Recording calls forward to
 * wwkk.dp().recordByType, personalization consent goes to allowPersonalizedUsageCollect, and app
 * name, feedback email and policy URLs come from wwkk.ibc().
 */
package com.dorvitec.business.func.gdpr

import com.policy.components.info.IPrivacyPolicyAssist
import com.policy.components.info.IRegionURL
import com.dorvitec.business.wwkk

class PrivacyPolicyAssistImpl : IPrivacyPolicyAssist {
    /**
     * The body is empty, so this consent is accepted but not acted on. selectCountryRegion is
     * handled the same way.
     */
    override fun allowPersonalizedMaterial(enable: Boolean) {
    }

    override fun allowPersonalizedDPCollect(enable: Boolean) {
        wwkk.ibc().allowPersonalizedUsageCollect(enable)
    }

    override fun recordDP(category: String, action: String, value: String) {
        wwkk.dp().recordByType(category, action, value)
    }

    override fun recordDP(category: String, action: String, value: Map<String, Any>) {
        wwkk.dp().recordByType(category, action, value.toMutableMap())
    }

    override fun selectCountryRegion(countryCode: String, subRegionCode: String) {
    }

    /**
     * A missing name or email becomes an empty string. The two URL getters use !! and throw if the
     * value is null.
     */
    override fun getAppName(): String = wwkk.ibc().getAppName() ?: ""

    override fun getFeedBackEmailAddress(): String = wwkk.ibc().getFeedBackEmailAddress()?:""

    override fun getPrivacyPolicyURL(): IRegionURL = wwkk.ibc().privacyPolicyURL!!

    override fun getUserAgreementURL(): IRegionURL = wwkk.ibc().userAgreementURL!!

}
