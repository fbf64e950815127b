/*
 * Tracks whether a launch activity (WKBaseLaunchActivity or any subclass) is between resume and
 * stop. When a broadcast with the decrypted action arrives inside that window, it records an event
 * carrying the broadcast's string extra. init must run with the Application to register both the
 * lifecycle callback and the receiver. The receiver reads the flag through the outer callback
 * field, so nothing is recorded before init.
 */
package com.dorvitec.business.utils

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.base.WKBaseLaunchActivity
import com.dorvitec.business.wwkk

/**
 * 启动页在前台时收到广播则上报事件
 */
class WKBLauncherQuitSave private constructor() {
    /**
     * Stays null until init runs, which makes HomeReceiver's flag check fail.
     */
    private var callback: LifecycleCallback? = null

    companion object {
        val TAG = WKBLauncherQuitSave::class.java.simpleName
        /**
         * Eagerly created, and the private constructor makes it the only instance that can reach
         * init.
         */
        val INSTANCE: WKBLauncherQuitSave? = WKBLauncherQuitSave()
    }

    fun init(application: Application) {
        // The callback is assigned before the receiver is registered, so the first broadcast
        // already sees a callback.
        callback = LifecycleCallback()
        application.registerActivityLifecycleCallbacks(callback)
        val intentFilter= IntentFilter(StringFog.decrypt(""))
        application.registerReceiver(HomeReceiver(), intentFilter)
    }

    /**
     * 启动页前后台监听
     */
    inner class LifecycleCallback : Application.ActivityLifecycleCallbacks {
        var isLauncherResume = false

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // isAssignableFrom matches subclasses too, so any concrete launch screen sets the
            // flag.
            if (WKBaseLaunchActivity::class.java.isAssignableFrom(activity.javaClass)) {
                isLauncherResume = true
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        /**
         * Cleared on stop rather than pause, so the flag stays true while the launch activity is
         * paused but still visible.
         */
        override fun onActivityStopped(activity: Activity) {
            if (WKBaseLaunchActivity::class.java.isAssignableFrom(activity.javaClass)) {
                isLauncherResume = false
            }
        }
        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * 启动页在前台时，上报广播中携带的原因
     */
    inner class HomeReceiver : BroadcastReceiver() {
        val SYSTEM_DIALOG_REASON_KEY = StringFog.decrypt("")
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Both checks must hold: the launch activity is in its resumed window, and the action
            // equals the decrypted value.
            if (callback?.isLauncherResume == true && StringFog.decrypt("") == action) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                // A missing extra is recorded as an empty string, so the map always contains the
                // key.
                wwkk.dp().record(StringFog.decrypt(""), hashMapOf(SYSTEM_DIALOG_REASON_KEY to (reason ?: "")))
            }
        }
    }
}
