/*
 * Tracks which activity is on top and when the app as a whole moves between foreground and
 * background, by listening to every activity lifecycle callback. Foreground entry is detected in
 * onActivityStarted when the count of started-but-not-stopped activities reaches 1. Background
 * entry is detected in onActivityStopped when the stopping activity is the one recorded as top. A
 * flag map keyed by class name is set when an activity stops for a configuration change and
 * cleared on its next resume, so rotations are not reported as app transitions or new page visits.
 * Resume and pause also open and close page traces and feed crash-report keys and monitoring
 * hooks.
 */
package com.dorvitec.business.func.apptracer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.collection.SimpleArrayMap

import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.space.common.performance.MonitorCompat
import com.dorvitec.business.base.WKBaseActivity
import com.dorvitec.business.wwkk

import java.lang.ref.WeakReference

/**
 * The listener may be null, and each callback checks for that before notifying it.
 */
class WKBaseActivityLifecycleCallback(private val mAppStateChangedListener: AppStateChangedListener?)
    : Application.ActivityLifecycleCallbacks {
    /**
     * Incremented on every start and decremented on every stop, so it counts started activities.
     * For example, A starts (1), B starts (2), then A stops (1); only the step from 0 to 1 counts
     * as entering the foreground.
     */
    private var startAndStopCount = 0
    private var topActivity: String? = null
    private var lastTopActivity: String? = null
    /**
     * Keyed by simple class name, so all instances of one class share a flag. The flag is true
     * between a configuration-change stop and the resume that follows it.
     */
    private val mConfigurationChange = SimpleArrayMap<String, Boolean>()
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        try {
            // Wrapped in a try so that a crash-reporting failure cannot stop the MonitorCompat
            // call below.
            FirebaseCrashlytics.getInstance()
                .setCustomKey(StringFog.decrypt(""), activity.javaClass.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MonitorCompat.get().onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startAndStopCount++
        if (!isConfigurationChanged(activity) && startAndStopCount == 1) {
            wwkk.log(StringFog.decrypt(""),
                StringFog.decrypt(""))
            if (null != mAppStateChangedListener) {
                mAppStateChangedListener.onAppEnterForeground(activity.javaClass.simpleName,
                    WeakReference<Activity>(activity))
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isConfigurationChanged(activity)) {
            // The previous top is shifted before it is overwritten, so logJump and
            // getLastTopActivity can see the page left behind. The session id is refreshed before
            // traceStart so the new page trace gets it.
            lastTopActivity = topActivity
            topActivity = activity.javaClass.simpleName
            wwkk.tracer().refreshPageSessionId()
            wwkk.tracer().traceStart(activity.javaClass.simpleName, PageType.activity)
            logJump()
        } else {
            // A resume after a configuration change skips traceStart, since the same page
            // continues, and clears the flag so that later starts of this class count normally.
            mConfigurationChange.put(activity.javaClass.simpleName, false)
        }
        MonitorCompat.get().enterForeground()
        try {
            FirebaseCrashlytics.getInstance()
                .setCustomKey(StringFog.decrypt(""), activity.javaClass.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Failures are reported to crash reporting and recorded, instead of escaping the lifecycle
        // callback.
        try {
            recordActiveInfo(activity)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            wwkk.dp().record(StringFog.decrypt(""), StringFog.decrypt(""))
            e.printStackTrace()
        }
    }

    private fun recordActiveInfo(activity: Activity) {
        /*活跃应用埋点*/
        wwkk.dp().openActiveRecord()
        /* RDAU */
        wwkk.dp().openRdauActiveRecord(activity.javaClass.simpleName)
        /* 极忠诚用户 */
        wwkk.appsflyer().loyalUserRecord()
    }

    override fun onActivityPaused(activity: Activity) {
        MonitorCompat.get().enterBackground()

        // Skipped during a configuration change, to match resume skipping traceStart, so that a
        // rotation does not split one page trace into two. Extra page info comes only from
        // WKBaseActivity subclasses.
        if(!activity.isChangingConfigurations) {
            val additionalPageInfo: Map<String, Any>?
            if (activity is WKBaseActivity) {
                additionalPageInfo = activity.getAdditionalPageInfo()
            } else {
                additionalPageInfo = null
            }
            wwkk.tracer().traceEnd(activity.javaClass.simpleName, true, PageType.activity, additionalPageInfo)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Decremented even for configuration changes, so that it stays paired with the increment
        // in onActivityStarted.
        startAndStopCount--
        if (activity.isChangingConfigurations) {
            mConfigurationChange.put(activity.javaClass.simpleName, true)
        } else if (topActivity != null && topActivity == activity.javaClass.simpleName) {
            wwkk.log(StringFog.decrypt(""),
                StringFog.decrypt(""))
            topActivity = null
            if (mAppStateChangedListener != null) {
                mAppStateChangedListener.onAppEnterBackground(
                    activity.javaClass.simpleName,
                    WeakReference<Activity>(activity))
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        try {
            // Any destroy clears this key to an empty string, whichever activity was destroyed.
            FirebaseCrashlytics.getInstance().setCustomKey(StringFog.decrypt(""), "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            wwkk.dp().send()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isConfigurationChanged(activity: Activity): Boolean {
        val configurationChanged = mConfigurationChange[activity.javaClass.simpleName]
        // A missing key counts as false.
        return configurationChanged != null && configurationChanged
    }

    private fun logJump() {
        if (wwkk.isDebug()) {
            var old = lastTopActivity
            var new = topActivity
            // Empty names are turned into null so that missing and empty names log the same way.
            if (TextUtils.isEmpty(old)) {
                old = null
            }
            if (TextUtils.isEmpty(new)) {
                new = null
            }

            Log.i(StringFog.decrypt(""),
                StringFog.decrypt("") + old + StringFog.decrypt("") + new)
        }
    }

    /**
     * Both values change only on resumes that are not part of a configuration change.
     */
    fun getLastTopActivity(): String? {
        return lastTopActivity
    }

    fun getTopActivity(): String? {
        return topActivity
    }
}
