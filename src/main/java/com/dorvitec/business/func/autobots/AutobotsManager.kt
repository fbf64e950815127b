/*
 * Sets up the Tracer library and bridges it to the app. Trace records from the library are copied
 * into a new map and passed to wwkk.dp().recordByType, and in debug builds a formatted summary is
 * also logged. The same init call supplies the session id and timestamp the library asks for,
 * forwards foreground and background transitions from wwkk.tracer() to the library's trace
 * manager, and sets a background time limit. The notification and popup click methods pass through
 * to AutoTrack only after init has finished, so calls made earlier are dropped. The single
 * instance comes from a lazily created, double-checked companion property.
 */
package com.dorvitec.business.func.autobots

import android.app.Activity
import android.app.Application

import com.biggroup.tracker.tracer.AutoTrack
import com.biggroup.tracker.tracer.ITraceConfig
import com.biggroup.tracker.tracer.Tracer
import com.cloud.timesync.core.DPRecorder
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.func.apptracer.AppStateChangedListener
import com.dorvitec.business.wwkk

import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * The constructor is private, so the instance is obtained through the companion property.
 */
class AutobotsManager private constructor() {

    /**
     * Set only as the last step of init, and it guards the three click methods.
     */
    private var isInitialized = false

    /**
     * isInitialized becomes true only after Tracer.init, the listener registration and the time
     * limit have all run. An exception part way through leaves the click methods disabled.
     */
    fun init(application: Application) {
        Tracer.init(
            application, wwkk.isDebug(), object : ITraceConfig {
                override fun onRecord(
                    dataSource: String,
                    dataType: String,
                    data: Map<String, String>
                ) {
                    // Copies the data into a new map typed MutableMap<String, Any>, so the map
                    // passed on is separate from the library's input.
                    val dataMap: MutableMap<String, Any> = HashMap()
                    for ((key, value) in data) {
                        dataMap[key] = value
                    }
                    // All the formatting below runs only in debug builds, while the recordByType
                    // call at the end runs for every record.
                    if (wwkk.isDebug()) {
                        // The event name is a fixed string for one data type. Otherwise it comes
                        // from a data entry, and falls back to dataType when that entry is
                        // missing.
                        val eventName = if (dataType == StringFog.decrypt("")) {
                            StringFog.decrypt("")
                        } else {
                            data[StringFog.decrypt("")] ?: dataType
                        }
                        // Keeps the text before the first occurrence of the marker, or the whole
                        // value if the marker is absent. For example, X + marker + Y yields X.
                        val subString = (data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                            .let {
                                val endIndex = if (it.contains(StringFog.decrypt(""))) it.indexOf(StringFog.decrypt("")) else it.length
                                it.substring(0, endIndex)
                            }

                        // The key looked up depends on the data type. A missing icon id is passed
                        // to String.format as null, which prints "null".
                        val iconId = data[if (dataType == StringFog.decrypt("")) StringFog.decrypt("") else StringFog.decrypt("")]
                        val builder: StringBuilder = StringBuilder()
                        builder.append(
                            String.format(
                                StringFog.decrypt(""), data[StringFog.decrypt("")])
                        )
                        builder.append(String.format(StringFog.decrypt(""), iconId))
                        // isClick picks between two format strings for both the data-type piece
                        // and the event-name piece.
                        val isClick = dataType == StringFog.decrypt("")
                        builder.append(String.format( if (isClick) StringFog.decrypt("") else StringFog.decrypt(""), dataType))
                        builder.append(String.format(if (isClick) StringFog.decrypt("") else StringFog.decrypt(""), eventName))
                        builder.append(String.format(StringFog.decrypt(""), subString))
                        // Exactly one of two fields is appended, chosen by the event-name prefix,
                        // and a missing field falls back to a default.
                        if (eventName.startsWith(StringFog.decrypt(""))) {
                            builder.append(StringFog.decrypt(""))
                                .append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                        } else {
                            builder.append(StringFog.decrypt(""))
                                .append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                        }

                        // At most one extra field is appended, from the first branch of the chain
                        // that matches.
                        if (dataType == StringFog.decrypt("")) {
                            builder.append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                        } else if (eventName == StringFog.decrypt("")) {
                            builder.append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                        } else if (dataType == StringFog.decrypt("")) {
                            builder.append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                        }
                        // The newline separates the summary line from the value details that
                        // follow.
                        builder.append("\n")
                        //append value details
                        if(eventName.startsWith(StringFog.decrypt(""))){
                            builder.append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                                .append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                                .append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                            // This append has no fallback, so a missing entry appends the text
                            // "null".
                            if (eventName.contains(StringFog.decrypt(""))) {
                                builder.append(StringFog.decrypt("")).append(data[StringFog.decrypt("")])
                            }
                        } else if (dataType == StringFog.decrypt("")){
                            builder.append(StringFog.decrypt("")).append(data[StringFog.decrypt("")] ?: StringFog.decrypt(""))
                        }
                        wwkk.logw(StringFog.decrypt(""), builder.toString()
                        )
                    }
                    // Runs for every record, whether or not the build is a debug build.
                    wwkk.dp().recordByType(dataSource, dataType, dataMap)
                }

                // Read on each call, so session ids refreshed through wwkk.tracer() are picked up.
                override fun getSessionID(): String {
                    return wwkk.tracer().appSessionId
                }

                override fun getTimeStamp(): Long {
                    return DPRecorder.getReasonableTime()
                }
            }
        )

        //透传App生命周期
        val traceManager = Tracer.getInstance().traceManager
        // traceManager is captured once here. If it is null, the safe calls make forwarding do
        // nothing.
        wwkk.tracer().addAppStateChangedListener(object : AppStateChangedListener {
            override fun onAppEnterForeground(activityName: String, wrActivity: WeakReference<Activity?>) {
                traceManager?.onAppFront(wrActivity)
            }

            override fun onAppEnterBackground(activityName: String, wrActivity: WeakReference<Activity?>) {
                traceManager?.onAppBackground(wrActivity)
            }
        })
        // 2 × 60 × 1000 = 120000 ms.
        Tracer.getInstance().setAppBackgroudTimeLimitInMillis(2 * 60 * 1000L) //2 min

        isInitialized = true
    }

    /**
     * 外部主动触发点击CTA
     */
    fun onPushNotificationClick(moduleName: String) {
        // A click that arrives before init has finished is silently ignored.
        if (isInitialized) {
            AutoTrack.onPushNotificationClick(moduleName)
        }
    }

    /**
     * 外部使用系统通知点击弹窗提醒操作
     */
    fun onNormalNotificationClick(platform: String?, functionModule: String?, widgetName: Boolean) {
        if (isInitialized) {
            AutoTrack.onNormalNotificationClick(platform, functionModule, widgetName)
        }
    }

    /**
     * 外部触发的模块化弹窗点击
     */
    fun onOuterPopupClick(moduleName: String?, widgetName: String?) {
        if (isInitialized) {
            AutoTrack.onOuterPopupClick(moduleName, widgetName)
        }
    }

    /**
     * Unlike the click methods, this call is not gated by isInitialized.
     */
    fun setDebugViewEnable(enable: Boolean) {
        Tracer.getInstance().setShowDebugView(enable)
    }

    companion object {
        /**
         * Volatile makes the assignment visible to other threads. The first null check avoids
         * locking once the instance exists, and the second check inside the lock stops two threads
         * from both creating one.
         */
        @Volatile
        private var mInstance: AutobotsManager? = null
        /**
         * Declared nullable, but the getter assigns the instance before returning, so it returns
         * an instance in every case.
         */
        val instance: AutobotsManager?
            get() {
                if (mInstance == null) {
                    synchronized(AutobotsManager::class.java) {
                        if (mInstance == null) {
                            mInstance = AutobotsManager()
                        }
                    }
                }
                return mInstance
            }
    }
}
