/*
 * Implements the IPlatform contract by passing each query to the wwkk facade and a few helper
 * utilities, so the opa library can read token, user, app, region, A/B test and VIP data from the
 * host app. Most methods are one-line delegations, and only region choice, compass lookup and
 * record add logic of their own.
 */
package com.dorvitec.business.func.opa

import com.cloud.opa.platform.IPlatform
import com.zalrelin.solitaire.makeover.game.StringFog
import com.nip.p.TrustMeta
import com.dorvitec.business.locating.Region
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.RegionHelper
import com.dorvitec.business.utils.TrustUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

class PlatformImpl: IPlatform {
    override fun getToken(): String = wwkk.getToken()

    override fun getUserId(): String = wwkk.opa().userId

    override fun getAppName(): String = wwkk.app().packageName

    override fun getAppVersion(): String =
        Utils.getVersionCode(wwkk.app().applicationContext).toString()

    override fun getRegion(): String {
        // The test region is used only when the test server is enabled and the server region
        // resolved with true is US. Any other combination, including test enabled with a non-US
        // region, falls back to the normal region.
        return if (wwkk.opa().isTestServerEnabled && ServerLocator.getServerRegion(true) == Region.US) {
            RegionHelper.Opa.getTestRegion()
        } else {
            RegionHelper.Opa.getRegion()
        }
    }

    override fun getServerAddress(): String = ServerLocator.getServerAddress()

    override fun getCompassValue(app: String, path: String): String {
        return wwkk.abtest().getParamStringValue(
            app, if(StringFog.decrypt("") == app) wwkk.account().opa.isOpaPullSwitch.toString() else path
        )
    }

    override fun getExperimentMark(): String = wwkk.abtest().experimentMark

    override fun getChannelCode(): String = wwkk.getChannelCode()

    override fun getRecommendChannel(): String? = wwkk.getRecommendChannelCode()

    override fun isVip(): Boolean = wwkk.ibc().isVip()

    override fun getAdsVersion(): String = StringFog.decrypt("")

    override fun record(category: String, type: String, data: Map<String, Any>?) {
        // Null data records nothing; otherwise a mutable copy of the map is handed to
        // recordByType.
        data?:return
        wwkk.dp().recordByType(category, type, data.toMutableMap())
    }

    override fun getTrustMeta(): TrustMeta = TrustUtils.getMetaFromAccount()
}
