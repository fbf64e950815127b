/*
 * Starts the Adjust SDK with the account's adjust token, an environment string and verbose
 * logging, and attaches the device UUID as a session callback parameter. It then registers
 * activity callbacks that report resume and pause to Adjust; activate has an empty body.
 */
package com.dorvitec.business.func.adjust

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.cloud.sdk.utils.DeviceIDUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk

object AdjustRecorder {
    fun init() {
        val token = wwkk.account().adjust?.token
        val env = StringFog.decrypt("")
        val config = AdjustConfig(wwkk.app(), token, env)
        config.logLevel = LogLevel.VERBOSE
        // The parameter is added before Adjust.onCreate, so it is in place when the SDK is started
        // with this config.
        Adjust.addSessionCallbackParameter(
            StringFog.decrypt(""),
            DeviceIDUtils.getUUID(wwkk.app())
        )
        Adjust.onCreate(config)
        // Each init call registers another callback object, and every registered callback reports
        // resume and pause; AdjustManagerImpl's guard keeps this to a single registration.
        wwkk.app().registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    fun activate() {

    }

    // 在Application中注册
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
