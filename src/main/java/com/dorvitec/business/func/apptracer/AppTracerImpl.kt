/*
 * Measures how long pages and app sessions last and reports each measurement as a key/value map to
 * wwkk.dp().recordNoFireBase under RECORD_PATH. Pages are timed from a traceStart-style call to
 * the matching traceEnd call. Fragments pass through visibility and configuration checks before
 * they are timed. WKBaseActivityLifecycleCallback is built with this object as its
 * AppStateChangedListener and reports the top activity. Foreground and background calls mark the
 * ends of foreground stretches. Session totals are kept both in fields and in SharePreUtils, so
 * totals left by a previous process are reported when register runs. A background stay longer than
 * maxAllowableInterval ends the app session and reports its totals.
 */
package com.dorvitec.business.func.apptracer

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import com.zalrelin.solitaire.makeover.game.StringFog
import com.space.common.performance.MonitorCompat
import com.dorvitec.business.base.WKBaseFragment
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Implements both the manager API and the state listener it receives. Apart from register and the
 * listener list, every field is read and written without locks.
 */
internal class AppTracerImpl private constructor() : AppTracerManager, AppStateChangedListener {

    companion object {
        private val TAG = StringFog.decrypt("")
        /**
         * Page timings, open counts, foreground stretches, session totals and events all go to
         * this one path; the page-name and page-type values tell the records apart.
         */
        private val RECORD_PATH = StringFog.decrypt("")


        /**
         * Record keys. In traceEnd and recordAppOpen the time keys hold System.currentTimeMillis
         * values. Durations are differences of uptimeMillis or elapsedRealtime.
         */
        private val KEY_PAGE_NAME = StringFog.decrypt("")
        private val KEY_DURATION = StringFog.decrypt("")
        private val KEY_START_TIME = StringFog.decrypt("")
        private val KEY_END_TIME = StringFog.decrypt("")
        private val KEY_FROM_PAGE = StringFog.decrypt("")
        private val KEY_TO_PAGE = StringFog.decrypt("")
        private val KEY_SESSION_ID = StringFog.decrypt("")
        private val KEY_PAGE_TYPE = StringFog.decrypt("")

        /**
         * Page-name values for synthetic records. The R variants count only activity-type pages: R
         * open counts need mEnterForegroundByActivityType, and the R session total sums activity
         * durations only.
         */
        private val PAGE_NAME_DIRECT_SESSION_DURATION =
            StringFog.decrypt("")
        private val PAGE_NAME_SESSION_DURATION =
            StringFog.decrypt("")
        private val PAGE_NAME_R_SESSION_DURATION =
            StringFog.decrypt("")
        private val PAGE_NAME_OPEN_COUNT =
            StringFog.decrypt("")
        private val PAGE_NAME_OPEN_COUNT_A_WHILE_APART =
            StringFog.decrypt("")
        private val PAGE_NAME_R_OPEN_COUNT =
            StringFog.decrypt("")
        private val PAGE_NAME_R_OPEN_COUNT_A_WHILE_APART =
            StringFog.decrypt("")

        /**
         * Persisted running totals and the session id saved by the last traceEnd, read back by
         * fixSessionTimeRecord after a restart.
         */
        private val SP_KEY_ACCUMULATIVE_REAL_DURATION_IN_ONCE_SESSION =
            StringFog.decrypt("")
        private val SP_KEY_ACCUMULATIVE_DURATION_IN_ONCE_SESSION =
            StringFog.decrypt("")
        private val SP_KEY_CACHE_APP_SESSION =
            StringFog.decrypt("")

        //--------------------------------------------------------------------------------------
        @Volatile
        private var instance: AppTracerImpl? = null

        /**
         * Double-checked locking creates at most one instance; every call hands that same instance
         * to wwkk.Ext.setAppTracerManager.
         */
        fun registerInstance() {
            wwkk.Ext.setAppTracerManager(
                instance ?: synchronized(this) {
                    instance ?: AppTracerImpl().also { instance = it }
                }
            )
        }

        /**
         * 2 × 60 × 1000 = 120000 ms. A background gap longer than this starts a new app session,
         * and the same value is the delay of enterBackgroundRunnable.
         */
        const val maxAllowableInterval: Long = 60 * 2 * 1000L
    }

    /**
     * Bound to the main looper, so enterBackgroundRunnable runs on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Latest background and foreground time points. The difference of their elapsedRealtime values
     * is the foreground stretch reported on background.
     */
    private var mEnterBackgroundActivityTimePoint: ActivityTimePoint? = null
    private var mEnterForegroundActivityTimePoint: ActivityTimePoint? = null
    /**
     * True once the current foreground stretch has counted an activity-type page open.
     * onAppEnterForeground sets it from the entering page, and traceStart sets it at most once per
     * stretch.
     */
    private var mEnterForegroundByActivityType = false
    private var appSessionId: String =
        StringFog.decrypt("")
    private var pageSessionId: String =
        StringFog.decrypt("")
    /**
     * Reset by refreshAppSessionId. Its timeStamp becomes the start time of session-total records
     * sent by enterBackgroundRunnable.
     */
    private var mAppSessionActivityTimePoint: ActivityTimePoint? = null
    /**
     * Sum of activity and fluyt page durations in the current session; the field below sums
     * activity durations only.
     */
    private var accumulativeDurationInOnceSession = 0L
    private var accumulativeRealDurationInOnceSession = 0L

    private val mWKBaseActivityLifecycleCallback = WKBaseActivityLifecycleCallback(this)
    /**
     * Page name to its uptimeMillis start. A repeated traceStart overwrites the start, and
     * traceEnd removes the entry.
     */
    private val pageTraceMap = ArrayMap<String, Long>()
    /**
     * Fragment visibility per page: true is visible, false is hidden, and no entry means no known
     * state.
     */
    private val visibleToUserMap = ArrayMap<String, Boolean>()
    /**
     * isChangingConfigurations as last seen by traceFragmentEnd. While it is true,
     * traceFragmentStart ignores the page.
     */
    private val configurationStateMap = ArrayMap<String, Boolean>()
    internal val registerPageTypeMap = ArrayMap<String, PageType>() //注册/配置的页面类型

    private val appStateChangedListeners = ArrayList<AppStateChangedListener>()
    private var isRegistered = false

    override fun getAppSessionId(): String {
        return appSessionId
    }

    override fun getPageSessionId(): String {
        return pageSessionId
    }

    /**
     * TextUtils.isEmpty is true for both null and empty names, so having no top activity counts as
     * background.
     */
    override fun isApplicationInBackground(): Boolean {
        return TextUtils.isEmpty(mWKBaseActivityLifecycleCallback.getTopActivity())
    }

    /**
     * Despite its name, it returns the top activity name, or null when there is none.
     */
    override fun isApplicationInForeground(): String? {
        val topAct = mWKBaseActivityLifecycleCallback.getTopActivity()
        return if (TextUtils.isEmpty(topAct)) {
            null
        } else {
            topAct
        }
    }

    override fun getTopActivity(): String? {
        return mWKBaseActivityLifecycleCallback.getTopActivity()
    }

    override fun init() {

    }

    /**
     * The lifecycle callbacks are registered only once. fixSessionTimeRecord runs on every call,
     * and each run reports and then zeroes any persisted totals.
     */
    @Synchronized
    override fun register(application: Application) {
        if (!isRegistered) {
            isRegistered = true
            application.registerActivityLifecycleCallbacks(mWKBaseActivityLifecycleCallback)
        }
        fixSessionTimeRecord()
    }

    /**
     * Not synchronized with register. It clears the flag so a later register adds the callbacks
     * again.
     */
    override fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(mWKBaseActivityLifecycleCallback)
        isRegistered = false
    }

    override fun traceStart(pageName: String) {
        pageTraceMap[pageName] = SystemClock.uptimeMillis()
    }

    /**
     * PageType.getPageType picks the type used. Only the first activity-type page after the flag
     * was cleared records R_OPEN_COUNT.
     */
    override fun traceStart(pageName: String, type: PageType) {
        pageTraceMap[pageName] = SystemClock.uptimeMillis()
        val pageT = PageType.getPageType(pageName, type)
        if (PageType.activity.name == pageT) {
            if (!mEnterForegroundByActivityType) {//页面进入后台之后第一个进入前台的页面才进行统计
                mEnterForegroundByActivityType = true
                recordAppOpen(pageName, PAGE_NAME_R_OPEN_COUNT)
            }
        }
    }

    override fun traceEnd(pageName: String, includeTransition: Boolean, type: PageType) {
        traceEnd(pageName, includeTransition, type, null)
    }

    /**
     * Does nothing without a matching start. Example: start at uptime 10000 and end at 12500 gives
     * duration 2500, and the start time becomes now − 2500.
     */
    override fun traceEnd(
        pageName: String,
        includeTransition: Boolean,
        type: PageType,
        extra: Map<String, Any>?
    ) {
        val endTime = SystemClock.uptimeMillis()
        val startTime = pageTraceMap[pageName]
        if (startTime != null) {

            pageTraceMap.remove(pageName)
            val duration = endTime - startTime

            val pageT = PageType.getPageType(pageName, type)
            // The session id is saved with the totals, so after a restart fixSessionTimeRecord
            // reports them under the session they came from.
            SharePreUtils.getInstance().putString(SP_KEY_CACHE_APP_SESSION, getAppSessionId())

            // Example: an activity of 2500 ms then a fluyt page of 1000 ms give a total of 3500
            // and an activity-only total of 2500. Each new value is persisted at once.
            if (PageType.activity.name == pageT || PageType.fluyt.name == pageT) {// 统计session的总切换时长
                accumulativeDurationInOnceSession += duration
                saveDuration(SP_KEY_ACCUMULATIVE_DURATION_IN_ONCE_SESSION, accumulativeDurationInOnceSession)
            }

            if (PageType.activity.name == pageT) {// 统计session的总Activity切换时长
                accumulativeRealDurationInOnceSession += duration
                saveDuration(SP_KEY_ACCUMULATIVE_REAL_DURATION_IN_ONCE_SESSION, accumulativeRealDurationInOnceSession)
            }

            val params: MutableMap<String, Any> = HashMap()
            params[KEY_PAGE_NAME] = pageName
            params[KEY_DURATION] = duration
            val now = System.currentTimeMillis()
            // The start time is taken from the wall clock at the end minus the duration, not read
            // at traceStart.
            params[KEY_START_TIME] = now - duration
            params[KEY_END_TIME] = now
            params[KEY_SESSION_ID] = getAppSessionId()
            params[KEY_PAGE_TYPE] = pageT
            // The from and to pages are the lifecycle callback's previous and current top
            // activity. Null or empty names are left out.
            if (includeTransition) {
                val lastStartPage = mWKBaseActivityLifecycleCallback.getLastTopActivity()
                if (lastStartPage != null && lastStartPage.isNotEmpty()) {
                    params[KEY_FROM_PAGE] = lastStartPage
                }
                val startPage = mWKBaseActivityLifecycleCallback.getTopActivity()
                if (startPage != null && startPage.isNotEmpty()) {
                    params[KEY_TO_PAGE] = startPage
                }
            }
            // Extra entries go in last, so they can overwrite any standard key.
            if (extra != null) {
                params.putAll(extra)
            }
            wwkk.dp()
                .recordNoFireBase(
                    RECORD_PATH, params
                )
            if (wwkk.isDebug()) {
                Log.v(TAG, StringFog.decrypt("") + pageName + StringFog.decrypt("") + params)
                Log.v(TAG, StringFog.decrypt("") + pageName + StringFog.decrypt("") + duration)
            }
        }
    }

    /**
     * Skipped after a configuration-change end, and while the page is marked hidden. Otherwise the
     * page is marked visible, a new page session id is made and timing starts.
     */
    override fun traceFragmentStart(pageName: String) {
        // 如果activity是因为配置出发的destroy，则跳过
        if (configurationStateMap[pageName] != null && configurationStateMap[pageName] == true) {
            return
        }
        // 已标记为对用户不可见时不统计
        visibleToUserMap[pageName]?.let {
            if (!it) {
                return
            }
        }
        visibleToUserMap[pageName] = true
        refreshPageSessionId()
        traceStart(pageName)
    }

    override fun traceFragmentEnd(fragment: Fragment, pageName: String) {
        traceFragmentEnd(fragment, pageName, null)
    }

    /**
     * Stores the configuration state first, so the next traceFragmentStart sees it. The page is
     * ended only when it is marked visible, and the entry is then removed so a later start is not
     * blocked.
     */
    override fun traceFragmentEnd(fragment: Fragment, pageName: String, extra: Map<String, Any>?) {
        // 如果activity是因为配置出发的destroy，则跳过
        val isChangingConfigurations = fragment.activity?.isChangingConfigurations ?: false
        configurationStateMap[pageName] = isChangingConfigurations
        if (isChangingConfigurations) {
            return
        }
        visibleToUserMap[pageName]?.takeIf { it }?.run {
            traceEnd(pageName, false, PageType.fragment, extra)
            visibleToUserMap.remove(pageName)
        }
    }

    /**
     * The map is updated even when nothing is timed. Example: old true and new true gives isFirst
     * false, so nothing happens. Timing needs an added fragment and no configuration change. On
     * hide, the entry is removed after traceEnd.
     */
    override fun traceFragmentIsVisibleToUser(
        fragment: Fragment,
        pageName: String,
        isVisibleToUser: Boolean
    ) {
        val isChangingConfigurations = fragment.activity?.isChangingConfigurations ?: false
        // fragment是否第一次调用，或可见状态发生了变化
        val old = visibleToUserMap[pageName]
        val isFirst = old == null || old != isVisibleToUser
        visibleToUserMap[pageName] = isVisibleToUser
        if (fragment.isAdded && !isChangingConfigurations && isFirst) {
            if (isVisibleToUser) {
                refreshPageSessionId()
                traceStart(pageName)
            } else {
                // Only WKBaseFragment supplies extra page info for the end record.
                val extra = if (fragment is WKBaseFragment) {
                    fragment.getAdditionalPageInfo()
                } else {
                    null
                }
                traceEnd(pageName, false, PageType.fragment, extra)
                visibleToUserMap.remove(pageName)
            }
        }
    }

    /**
     * Resets the session start point and zeroes the totals. The new id is the MD5 of the device
     * identifier, a separator and the current millis.
     */
    override fun refreshAppSessionId(pageName: String) {
        mAppSessionActivityTimePoint = ActivityTimePoint.createOrReset(mAppSessionActivityTimePoint, pageName)
        resetCacheDuration()
        val app = wwkk.app()
        val keyIdStr = Utils.getIdentifier(app.applicationContext)
        appSessionId = Utils.getStringMD5(keyIdStr + StringFog.decrypt("") + System.currentTimeMillis())
        wwkk.log(TAG, StringFog.decrypt("") + getAppSessionId())
    }

    /**
     * Same id scheme as the app session, but the totals are left untouched.
     */
    override fun refreshPageSessionId() {
        val app = wwkk.app()
        val keyIdStr = Utils.getIdentifier(app.applicationContext)
        pageSessionId = Utils.getStringMD5(keyIdStr + StringFog.decrypt("") + System.currentTimeMillis())
        wwkk.log(TAG, StringFog.decrypt("") + getPageSessionId())
    }

    /**
     * Removing the handler callbacks drops a pending enterBackgroundRunnable, so its session-total
     * record is not sent.
     */
    override fun destroy() {
        unregister(wwkk.app())
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Cancels the pending runnable first. If there is no background point or the gap is over
     * 120000 ms, it runs the runnable at once, starts a new session and records the while-apart
     * counts. Example: background at elapsed 1,000,000 and foreground at 1,090,000 gives 90000, so
     * the session continues; at 1,200,000 the gap is 200000, so a new session starts.
     */
    override fun onAppEnterForeground(pageName: String, reference: WeakReference<Activity>) {
        wwkk.log(TAG, StringFog.decrypt("") + reference)
        mEnterForegroundActivityTimePoint = ActivityTimePoint.createOrReset(mEnterForegroundActivityTimePoint, pageName)
        mHandler.removeCallbacks(enterBackgroundRunnable)
        MonitorCompat.get().monitorAppLagOnResume()
        // The entering page counts as activity-type when getPageType, with activity as the
        // default, says so.
        mEnterForegroundByActivityType = PageType.activity.name == PageType.getPageType(pageName, PageType.activity)

        val enterBackgroundActivityTimePoint = mEnterBackgroundActivityTimePoint
        val moreThanTwoMinute = (enterBackgroundActivityTimePoint == null
                || SystemClock.elapsedRealtime() - enterBackgroundActivityTimePoint.elapsedRealtime > maxAllowableInterval)
        if (moreThanTwoMinute) {
            // If the delayed runnable already fired, the totals were zeroed, so this run records
            // nothing because zero totals are skipped.
            enterBackgroundRunnable.run()
            refreshAppSessionId(pageName)
            recordAppOpen(pageName, PAGE_NAME_OPEN_COUNT_A_WHILE_APART)
            if (mEnterForegroundByActivityType) {
                recordAppOpen(pageName, PAGE_NAME_R_OPEN_COUNT_A_WHILE_APART)
            }
        }
        recordAppOpen(pageName, PAGE_NAME_OPEN_COUNT)
        if (mEnterForegroundByActivityType) {
            recordAppOpen(pageName, PAGE_NAME_R_OPEN_COUNT)
        }
        notifyAppEnterForeground(pageName, reference)
    }

    /**
     * Saves the background point before recording the stretch, which needs it. It then schedules
     * the session end after 120000 ms and resets the page session id to its starting value.
     */
    override fun onAppEnterBackground(pageName: String, reference: WeakReference<Activity>) {
        wwkk.log(TAG, StringFog.decrypt("") + reference)
        mEnterBackgroundActivityTimePoint =
            ActivityTimePoint.createOrReset(mEnterBackgroundActivityTimePoint, pageName)
        recordForegroundDuration(mEnterForegroundActivityTimePoint, mEnterBackgroundActivityTimePoint)
        MonitorCompat.get().monitorAppLagOnPause()
        mHandler.postDelayed(enterBackgroundRunnable, maxAllowableInterval)
        pageSessionId = StringFog.decrypt("")
        notifyAppEnterBackground(pageName, reference)
    }

    /**
     * The list is locked for add and remove. The notify methods copy it under the lock and call
     * listeners outside it, so a listener may add or remove itself during a callback.
     */
    override fun addAppStateChangedListener(listener: AppStateChangedListener) {
        synchronized(appStateChangedListeners)
        {
            appStateChangedListeners.add(listener)
        }
    }

    override fun removeAppStateChangedListener(listener: AppStateChangedListener) {
        synchronized(appStateChangedListeners)
        {
            appStateChangedListeners.remove(listener)
        }
    }

    override fun registerPageType(pageName: String, pageType: PageType) {
        registerPageTypeMap[pageName] = pageType
    }

    override fun unregisterPageType(pageName: String) {
        registerPageTypeMap.remove(pageName)
    }

    /**
     * 应用进入了后台
     */
    private fun notifyAppEnterBackground(pageName: String, reference: WeakReference<Activity>) {
        val listeners: Array<AppStateChangedListener>
        synchronized(appStateChangedListeners)
        {
            listeners = appStateChangedListeners.toTypedArray()
        }
        listeners.forEach {
            it.onAppEnterBackground(pageName, reference)
        }
    }

    /**
     * 应用进入前台
     */
    private fun notifyAppEnterForeground(pageName: String, reference: WeakReference<Activity>) {
        val listeners: Array<AppStateChangedListener>
        synchronized(appStateChangedListeners)
        {
            listeners = appStateChangedListeners.toTypedArray()
        }
        listeners.forEach {
            it.onAppEnterForeground(pageName, reference)
        }
    }

    @Suppress("KDocUnresolvedReference")
    /**
     * @param pageName 进入页面的ActivityName
     * @param pageAttr 属性的名字
     */
    private fun recordAppOpen(pageName: String, pageAttr: String) {
        // The counter name goes under KEY_PAGE_NAME and the real page under KEY_TO_PAGE. Duration
        // is always 0, so each record counts as one open.
        val recordMap: HashMap<String, Any> = HashMap()
        recordMap[KEY_PAGE_NAME] = pageAttr
        recordMap[KEY_PAGE_TYPE] = PageType.count.name
        recordMap[KEY_SESSION_ID] = getAppSessionId()
        recordMap[KEY_DURATION] = 0
        recordMap[KEY_TO_PAGE] = pageName
        recordMap[KEY_START_TIME] = System.currentTimeMillis()
        wwkk.dp().recordNoFireBase(
            RECORD_PATH, recordMap
        )
        if (wwkk.isDebug()) {
            Log.v(TAG, StringFog.decrypt("") + pageAttr + StringFog.decrypt("") + recordMap)
        }
    }


    /**
     * 记录两个 activity 之前的间隔的前台时间
     */
    private fun recordForegroundDuration(
        enterForegroundActivityTimePoint: ActivityTimePoint?,
        enterBackgroundActivityTimePoint: ActivityTimePoint?
    ) {
        // Needs both points. Example: foreground at elapsed 500,000 and background at 560,000
        // gives 60000 ms, with wall-clock start and end from their timeStamp values.
        if (enterBackgroundActivityTimePoint == null || enterForegroundActivityTimePoint == null) {
            return
        }
        val recordMap: HashMap<String, Any> = HashMap()
        recordMap[KEY_PAGE_NAME] = PAGE_NAME_DIRECT_SESSION_DURATION
        recordMap[KEY_PAGE_TYPE] = PageType.all_duration.name
        recordMap[KEY_SESSION_ID] = getAppSessionId()
        val duration =
            enterBackgroundActivityTimePoint.elapsedRealtime - enterForegroundActivityTimePoint.elapsedRealtime
        recordMap[KEY_DURATION] = duration
        val fromPage = enterForegroundActivityTimePoint.activityName
        if (fromPage != null && fromPage.isNotEmpty()) {
            recordMap[KEY_FROM_PAGE] = fromPage
        }
        val toPage = enterBackgroundActivityTimePoint.activityName
        if (toPage != null && toPage.isNotEmpty()) {
            recordMap[KEY_TO_PAGE] = toPage
        }
        recordMap[KEY_START_TIME] = enterForegroundActivityTimePoint.timeStamp
        recordMap[KEY_END_TIME] = enterBackgroundActivityTimePoint.timeStamp
        wwkk.dp().recordNoFireBase(
            RECORD_PATH, recordMap
        )
    }

    /**
     * Reads totals persisted by an earlier run, defaulting to 0. It passes false so this process's
     * time points are not attached to them.
     */
    private fun fixSessionTimeRecord() {
        val accumulativeAllTime = SharePreUtils.getInstance().getLong(SP_KEY_ACCUMULATIVE_REAL_DURATION_IN_ONCE_SESSION, 0L)
        val accumulativeDispatchTime = SharePreUtils.getInstance().getLong(SP_KEY_ACCUMULATIVE_DURATION_IN_ONCE_SESSION, 0L)
        val sessionId = SharePreUtils.getInstance().getString(SP_KEY_CACHE_APP_SESSION, StringFog.decrypt("")) ?: StringFog.decrypt("")
        wwkk.log(
            TAG, StringFog.decrypt("") + accumulativeDispatchTime + StringFog.decrypt("")
                    + accumulativeAllTime
        )
        recordOnceSessionTimeByActivity(false, accumulativeDispatchTime, accumulativeAllTime, sessionId)
    }

    /**
     * Each total is recorded only when it is nonzero. With the flag true, start, end, from and to
     * come from the current time points. Both totals are always zeroed at the end, in memory and
     * in storage.
     */
    private fun recordOnceSessionTimeByActivity(
        isTransmitActivityTimePoint: Boolean,
        duration: Long,
        durationR: Long,
        sessionId: String
    ) {
        if (duration != 0L) {
            val recordMap: HashMap<String, Any> = HashMap()
            recordMap[KEY_PAGE_NAME] = PAGE_NAME_SESSION_DURATION
            recordMap[KEY_PAGE_TYPE] = PageType.all_duration.name
            recordMap[KEY_DURATION] = duration
            recordMap[KEY_SESSION_ID] = sessionId

            if (isTransmitActivityTimePoint) {
                mAppSessionActivityTimePoint?.run {
                    recordMap[KEY_START_TIME] = timeStamp
                }

                val enterBackgroundActivityTimePoint = mEnterBackgroundActivityTimePoint
                if (enterBackgroundActivityTimePoint != null) {
                    recordMap[KEY_END_TIME] = enterBackgroundActivityTimePoint.timeStamp
                    recordMap[KEY_TO_PAGE] = enterBackgroundActivityTimePoint.activityName ?: ""
                }

                val enterForegroundActivityTimePoint = mEnterForegroundActivityTimePoint
                if (enterForegroundActivityTimePoint != null) {
                    recordMap[KEY_FROM_PAGE] = enterForegroundActivityTimePoint.activityName ?: ""
                }
            }
            wwkk.dp().recordNoFireBase(
                RECORD_PATH, recordMap
            )
            if (wwkk.isDebug()) {
                Log.v(TAG, StringFog.decrypt("") + recordMap)
                Log.d(TAG, StringFog.decrypt("") + duration + " " + sessionId)
            }
        }
        if (durationR != 0L) {
            val recordMap: HashMap<String, Any> = HashMap()
            recordMap[KEY_PAGE_NAME] = PAGE_NAME_R_SESSION_DURATION
            recordMap[KEY_PAGE_TYPE] = PageType.all_duration.name
            recordMap[KEY_DURATION] = durationR
            recordMap[KEY_SESSION_ID] = sessionId

            if (isTransmitActivityTimePoint) {
                mAppSessionActivityTimePoint?.run {
                    recordMap[KEY_START_TIME] = timeStamp
                }

                val enterBackgroundActivityTimePoint = mEnterBackgroundActivityTimePoint
                if (enterBackgroundActivityTimePoint != null) {
                    recordMap[KEY_END_TIME] = enterBackgroundActivityTimePoint.timeStamp
                    recordMap[KEY_TO_PAGE] = enterBackgroundActivityTimePoint.activityName ?: ""
                }

                val enterForegroundActivityTimePoint = mEnterForegroundActivityTimePoint
                if (enterForegroundActivityTimePoint != null) {
                    recordMap[KEY_FROM_PAGE] = enterForegroundActivityTimePoint.activityName
                        ?: ""
                }

            }
            wwkk.dp().recordNoFireBase(
                RECORD_PATH, recordMap
            )
            if (wwkk.isDebug()) {
                Log.v(TAG, StringFog.decrypt("") + recordMap)
                Log.d(TAG, StringFog.decrypt("") + durationR + " " + sessionId)
            }
        }

        resetCacheDuration()
    }


    private fun saveDuration(key: String, duration: Long) {
        SharePreUtils.getInstance().putLong(key, duration)
    }

    private fun resetCacheDuration() {
        saveDuration(SP_KEY_ACCUMULATIVE_DURATION_IN_ONCE_SESSION, 0L)
        saveDuration(SP_KEY_ACCUMULATIVE_REAL_DURATION_IN_ONCE_SESSION, 0L)
        accumulativeRealDurationInOnceSession = 0L
        accumulativeDurationInOnceSession = 0L
    }

    /**
     * Reports the current totals under the current session id, then resets the id to its starting
     * value. It runs 120000 ms after a background, or directly from onAppEnterForeground after a
     * long gap.
     */
    private val enterBackgroundRunnable = Runnable {
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
        recordOnceSessionTimeByActivity(true, accumulativeDurationInOnceSession, accumulativeRealDurationInOnceSession, getAppSessionId())
        appSessionId = StringFog.decrypt("")
    }

    override fun create() {
    }

    override fun doTest(pageName: String) {

    }

    override fun traceEvent(eventName: String, type: PageType) {
        traceEvent(eventName, type, 0)
    }

    /**
     * A generic record with no time keys. The two-argument form sends duration 0.
     */
    override fun traceEvent(eventName: String, type: PageType, duration: Long) {
        val params: MutableMap<String, Any> = HashMap()
        params[KEY_PAGE_NAME] = eventName
        params[KEY_DURATION] = duration
        params[KEY_PAGE_TYPE] = type.name
        params[KEY_SESSION_ID] = getAppSessionId()
        wwkk.dp().recordNoFireBase(
            RECORD_PATH, params
        )
        wwkk.logv(TAG, StringFog.decrypt("") + type + StringFog.decrypt("") + params)
    }


}
