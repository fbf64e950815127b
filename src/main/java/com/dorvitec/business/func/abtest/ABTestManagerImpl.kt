/*
 * Wraps the ABTestClient singleton as the ABTestManager that registerInstance hands to wwkk.Ext.
 * init must run first. It initializes the client with the app, the package, the device identifier,
 * the trust metadata and the auto-trigger diversions, marks the manager ready and fires any
 * pending listener. From then on it passes server tokens to the client, both when Activator
 * reports one and when a valid token already exists. Parameter reads, diversion triggers and
 * experiment checks go straight to the client.
 */
package com.dorvitec.business.func.abtest

import android.text.TextUtils
import com.cloud.sdk.abtest.ABTestClient
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.TrustUtils
import com.dorvitec.business.utils.Utils

class ABTestManagerImpl private constructor() : ABTestManager {
    private var mInitializeListener: ABTestManager.OnInitializeListener? = null
    private var isInitialized = false  //sdk是否初始化

    override val experimentMark: String
        get() = ABTestClient.getInstance().experimentMark

    override fun init() {
        val currentToken = wwkk.token
        val abtContent = wwkk.account().abtest
        // When the account supplies autoTriggerDivs, the extra entry is added to that same list
        // object; otherwise it goes into a fresh empty list.
        val autoTriggerDivs = abtContent?.autoTriggerDivs ?: ArrayList<String>()
        autoTriggerDivs.add(StringFog.decrypt(""))

        //初始化AB sdk
        ABTestClient.getInstance().initialize(
            wwkk.app(),
            wwkk.account().pkg,
            Utils.getIdentifier(wwkk.app().applicationContext),
            TrustUtils.getMetaFromAccount(),
            autoTriggerDivs
        )
        isInitialized = true
        // The listener is cleared after firing, so it runs at most once; listeners set later are
        // called at once by setOnInitializeListener because isInitialized is already true.
        mInitializeListener?.onInitialized()
        mInitializeListener = null
        //注册激活监听
        Activator.getInstance(wwkk.app().applicationContext)
            .registerActivateListener(object : Activator.OnTokenAvailable {
                override fun onTokenAvailable(token: String) {
                    triggerOnTokenUpdate(token)
                }
            })
        //已有有效token时手动触发更新
        if (!TextUtils.isEmpty(currentToken) && TokenProvider.checkToken(wwkk.app())) {
            triggerOnTokenUpdate(currentToken)
        }
    }

    /**
     * Null or empty tokens are dropped; a real token is sent together with the current
     * ServerLocator address.
     */
    private fun triggerOnTokenUpdate(serverToken: String?) {
        if (TextUtils.isEmpty(serverToken)) {
            return
        }
        ABTestClient.getInstance().triggerTokenUpdate(serverToken, ServerLocator.getServerAddress())
    }

    override fun triggerDiversion(div: String) {
        val list = ArrayList<String>()
        list.add(div)
        ABTestClient.getInstance().triggerDiversion(list)
    }

    override fun triggerDiversion(divs: ArrayList<String>) {
        ABTestClient.getInstance().triggerDiversion(divs)
    }

    override fun getParamStringValue(key: String, defaultValue: String): String {
        return ABTestClient.getInstance().getParamValue(key, defaultValue)
    }

    /**
     * The default travels as "true" or "false" text; parseBoolean returns true only for "true" in
     * any case, so a stored value such as "1" yields false even when defaultValue is true.
     */
    override fun getParamBoolValue(key: String, defaultValue: Boolean): Boolean {
        return java.lang.Boolean.parseBoolean(
            ABTestClient.getInstance().getParamValue(
                key,
                defaultValue.toString()
            )
        )
    }

    /**
     * Before init, only one listener is kept: a second call replaces the first, and only the last
     * one fires.
     */
    override fun setOnInitializeListener(listener: ABTestManager.OnInitializeListener) {
        if (isInitialized) {
            listener.onInitialized()
        } else {
            mInitializeListener = listener
        }
    }

    override fun destroy() {}

    override fun belongsToExperiment(key: String): Boolean {
        return ABTestClient.getInstance().belongsToExperiment(key)
    }

    companion object {
        @Volatile
        private var instance: ABTestManagerImpl? = null
        /**
         * Double-checked creation: the volatile instance is read without a lock and built under
         * the companion lock only if it is still null, so repeated calls register the same object.
         */
        fun registerInstance() {
            wwkk.Ext.setABTestManager(
                instance ?: synchronized(this) {
                    instance ?: ABTestManagerImpl().also { instance = it }
                }
            )
        }
    }
}
