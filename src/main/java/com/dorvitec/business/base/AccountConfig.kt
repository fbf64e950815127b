/*
 * Gson maps the configuration JSON into this tree, with each nested bean mirroring the JSON object
 * under its SerializedName key. Other code reads the parsed tree, for example WKBaseActivity
 * checking init.isOpa. Only opa starts non-null, prefilled with its pull switch on. Every other
 * section stays null until the JSON supplies it, so readers use safe calls.
 */
package com.dorvitec.business.base

import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class AccountConfig {
    @SerializedName("manifestPkg")
    var manifestPkg: String? = null

    @SerializedName("pkg")
    var pkg: String? = null

    @SerializedName("opa")
    var opa: OpaBean =  OpaBean.defaultOpaBean()

    @SerializedName("init")
    var init: InitBean? = null

    @SerializedName("dp")
    var dp: DpBean? = null

    @SerializedName("trust")
    var trust: TrustBean? = null

    @SerializedName("abtest")
    var abtest: ABTestBean? = null

    @SerializedName("davinci")
    var davinci: DavinciBean? = null

    @SerializedName("adjust")
    var adjust: AdjustBean? = null

    @SerializedName("appsflyer")
    var appsflyer: AppsflyerBean? = null

    class AppsflyerBean {
        @SerializedName("devKey")
        var devKey: String? = null

        @SerializedName("gcmId")
        var gcmId: String? = null
    }

    class AdjustBean {
        @SerializedName("token")
        var token: String? = null
    }

    class DavinciBean {
        @SerializedName("domain")
        var domain: String? = null

        @SerializedName("sspstatUrl")
        var sspstatUrl: String? = null
    }

    class ABTestBean {
        @SerializedName("auto_trigger_divs")
        var autoTriggerDivs: ArrayList<String>? = null
    }

    /**
     * These are feature flags whose defaults apply only when a key is absent, so opa reads as on
     * and the rest as off unless the config says otherwise.
     */
    class InitBean {

        @SerializedName("applink")
        var isApplink = false

        @SerializedName("opa")
        var isOpa = true

        @SerializedName("anticheat")
        var isAnticheat = false

        @SerializedName("abtest")
        var isABTest = false
        @SerializedName("switches")
        var isSwitches = false
    }


    class TrustBean {
        @SerializedName("disable_for_debug")
        var disableForDebug: Boolean = false

        @SerializedName("password")
        var password: String? = null

        @SerializedName("path_type")
        var pathType: String? = null

        /**
         * Unlike the other strings in this bean, filePath is non-null with a default, so callers
         * get a value even when the JSON omits file_path.
         */
        @SerializedName("file_path")
        var filePath: String = StringFog.decrypt("")
    }

    class DpBean {
        @SerializedName("dp_type")
        var dp_type: String? = null
    }

    class OpaBean {

        /**
         *  opa_pull_switch 自定义开关
         */
        @SerializedName("opa_pull_switch")
        var isOpaPullSwitch: Boolean = false

        companion object {

            /**
             * 默认打开的推送开关
             */
            internal fun defaultOpaBean(): OpaBean {
                // The plain constructor leaves the switch false, so this factory sets it to
                // produce the on-by-default variant that AccountConfig.opa starts with.
                val bean = OpaBean()
                //默认推送开关打开
                bean.isOpaPullSwitch = true
                return bean
            }
        }
    }

}
