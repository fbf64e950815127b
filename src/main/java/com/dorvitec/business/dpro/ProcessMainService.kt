/*
 * Runs in the app process and answers the polling call a bound client makes through the
 * IProcessMain binder. Each call runs the base polling action and then two daily gates, each
 * backed by a time stored in SharePreUtils: one opens after more than 24 hours, the other on a new
 * calendar day. The calendar-day gate also runs wkBaseUpdateByDay. Each call then refreshes the
 * switches when they are enabled and retries a pending GAID upload.
 */
package com.dorvitec.business.dpro

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.analytics.FirebaseAnalytics
import com.policy.components.info.PrivacyPolicyHelper
import com.dorvitec.business.IProcessMain
import com.dorvitec.business.func.record.activate.GaidUpload
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.wwkk
import java.util.Calendar

/**
 * App进程的service
 */
class ProcessMainService : Service() {

    companion object {
        private var LAST_TIME_POLLING_BY_DAY_STRICT = StringFog.decrypt("")
        private var LAST_TIME_POLLING_BY_DAY = StringFog.decrypt("")

        /**
         * Reused by isToday for both the stored time and the current time, so it keeps no lasting
         * state between calls.
         */
        private val sCalendar = Calendar.getInstance()
        init {
            LAST_TIME_POLLING_BY_DAY_STRICT = StringFog.decrypt("")
            LAST_TIME_POLLING_BY_DAY = StringFog.decrypt("")
        }

        /**
         * Compares year, month and day in the default time zone. A lastTime of 0, which means
         * nothing is stored yet, falls in 1970 or late 1969, so it is never today.
         */
        private fun isToday(lastTime: Long): Boolean {
            sCalendar.timeInMillis = lastTime
            val year = sCalendar.get(Calendar.YEAR)
            val month = sCalendar.get(Calendar.MONTH)
            val day = sCalendar.get(Calendar.DAY_OF_MONTH)
            sCalendar.timeInMillis = System.currentTimeMillis()
            return year == sCalendar.get(Calendar.YEAR) &&
                    month == sCalendar.get(Calendar.MONTH) &&
                    day == sCalendar.get(Calendar.DAY_OF_MONTH)
        }
    }


    override fun onBind(intent: Intent): IBinder {
        //Stub为AIDL中的interface生成 asInterface(服务端的Binder)方法会在客户端将服务端的Binder对象转换成AIDL;
        return mServiceBinder
    }

    private val mServiceBinder: IProcessMain.Stub = object : IProcessMain.Stub() {
        override fun pollingAction() {
            // Returns before any polling or time stamp when wwkk reports no app.
            if (wwkk.isAppEmpty()) return
            val bw = wwkk.Ext.ibConfig.wkBasePolling
            bw?.pollingAction()
            if (canPollingByDayStrict()) {
                wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
                // The time is stored before the daily action runs, so a failure in that action
                // does not make it run again on the next poll.
                SharePreUtils.getInstance().putLong(
                    LAST_TIME_POLLING_BY_DAY_STRICT, System.currentTimeMillis()
                )
                bw?.pollingActionByDay(true)
            }
            if (canPollingByDay()) {
                wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
                SharePreUtils.getInstance().putLong(
                    LAST_TIME_POLLING_BY_DAY, System.currentTimeMillis()
                )
                bw?.pollingActionByDay(false)
                wkBaseUpdateByDay()
            }
            //监测更新开关状态
            if (wwkk.account().init?.isSwitches == true) wwkk.switches().updateConfigFromNet()
            GaidUpload.checkRetryUpload()
        }
    }

    private fun wkBaseUpdateByDay() {
        //获取gaid上传
        GaidUpload.fetchAndUploadGaid()

        val sh = SharePreUtils.getInstance()
        // Counts the days on which the calendar-day gate opened, starting from 0, and publishes
        // the total to Firebase and to the dp record.
        var count = sh.getInt(StringFog.decrypt(""), 0)
        count++
        sh.putInt(StringFog.decrypt(""), count)
        val key = StringFog.decrypt("")
        FirebaseAnalytics.getInstance(wwkk.app()).setUserProperty(key, "$count")
        wwkk.dp().record(key, count)
        val state = PrivacyPolicyHelper.getInst(wwkk.app()).isDPCollectEnabled()
        wwkk.dp().record(DPConst.SEND_DATA_STATE, StringFog.decrypt(if (state) "" else ""))
    }

    fun canPollingByDayStrict(): Boolean {
        val lastTime =
            SharePreUtils.getInstance().getLong(LAST_TIME_POLLING_BY_DAY_STRICT, 0)
        //用户修改系统时间存在时间差，取当前时间
        if (System.currentTimeMillis() - lastTime < 0) {
            // When the clock has been set back, the stored time is moved to now. This call still
            // compares against the old lastTime, whose difference is negative, so it returns
            // false.
            SharePreUtils.getInstance().putLong(
                LAST_TIME_POLLING_BY_DAY_STRICT, System.currentTimeMillis()
            )
        }
        // Example: a stored 0 gives a difference far above 86 400 000 ms, so the first poll after
        // install passes.
        return System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000
    }

    fun canPollingByDay(): Boolean {
        val lastTime = SharePreUtils.getInstance().getLong(LAST_TIME_POLLING_BY_DAY, 0)
        return !isToday(lastTime)
    }
}
