/*
 * Turns one touch event into a MotionEventInfo record whose fields are all strings: the action,
 * how long the touch was held on release, pressure scaled by 100, the window-obscured flag, sums
 * over the event's historical samples, and position and contact size converted from pixels to
 * density-independent units. A CollectAssist, if one is set, supplies the m_is_ok field, and a
 * stack-trace check supplies a 0/1 flag. The object also lazily creates one shared
 * AntiCheatProcessor that other code reaches through processor.
 */
package com.dorvitec.business.atc

import android.util.DisplayMetrics
import android.view.MotionEvent

import com.zalrelin.solitaire.makeover.game.StringFog

/**
 * Describe : 反作弊ATC的信息收集工具类
 */
object AntiCheatCollector {
    /**
     * Stays null until setCollectAssist is called, and collect then fills m_is_ok with a decrypted
     * default.
     */
    private var mCollectAssist: CollectAssist? = null
    private var antiCheatProcessor: AntiCheatProcessor? = null

    fun setCollectAssist(collectAssist: CollectAssist) {
        mCollectAssist = collectAssist
    }

    /**
     * The first caller creates the instance while holding the class lock, and later calls return
     * the same instance without locking.
     */
    val processor: AntiCheatProcessor?
        get() {
            if (antiCheatProcessor == null) {
                synchronized(AntiCheatCollector::class.java) {
                    if (antiCheatProcessor == null) {
                        antiCheatProcessor = AntiCheatProcessor()
                    }
                }
            }
            return antiCheatProcessor
        }

    internal fun collect(
        event: MotionEvent,
        outMetrics: DisplayMetrics?,
        group: String,
        inActiveArea: Int
    ): MotionEventInfo {
        val motionEventInfo = MotionEventInfo()

        motionEventInfo.in_active_area = Integer.toString(inActiveArea)
        motionEventInfo.group = group

        // DOWN = 0; MOVE = 2；UP = 1；CANCEL = 3；
        motionEventInfo.action = event.action.toString()
        // press_time is set only on ACTION_UP and is the held time in milliseconds: a down at 1000
        // and an up at 1180 give "180". For any other action it keeps its default.
        if (event.action == MotionEvent.ACTION_UP) {
            // 按压时间
            motionEventInfo.press_time =
                (event.eventTime - event.downTime).toString()
        }

        // Pressure is multiplied by 100 and rounded, so 0.4537 becomes 45.
        val is_ok = Math.round(event.pressure * 100.toFloat())
        motionEventInfo.pressure = is_ok.toString()

        // The mask gives 0 when the window is not covered and the flag's own bit value, not 1,
        // when it is.
        val is_filter = event.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED
        motionEventInfo.obscured = is_filter.toString()
        var fu: Long = 0
        var fv: Long = 0
        var accumulatedMinor: Long = 0
        // historySize counts the samples batched before the current one, which mostly happens on
        // MOVE events, so all three sums stay 0 when there are none.
        val fw = event.historySize
        for (i in 0 until fw) {
            fu += Math.round(
                event.getHistoricalPressure(i) * 100.toFloat()
            )
            // dp
            if (outMetrics != null) {
                // Dividing by density gives dp times 100: a 30 px major axis at density 3.0 adds
                // 1000. When metrics are null both size sums stay 0.
                fv += Math.round(
                    event.getHistoricalTouchMajor(i) * 100.toFloat()
                            / outMetrics.density
                ).toLong()
            }
            if (outMetrics != null) {
                accumulatedMinor += Math.round(
                    event.getHistoricalTouchMinor(i) * 100.toFloat()
                            / outMetrics.density
                ).toLong()
            }
        }
        motionEventInfo.accumulated_pressure = fu.toString()
        motionEventInfo.accumulated_touch_major_distance = fv.toString()
        motionEventInfo.accumulated_touch_minor_distance = accumulatedMinor.toString()
        // With null metrics the position and size fields are left unset.
        if (outMetrics != null) {
            // For example, x = 540 px at density 2.75 gives round(196.36) = 196.
            motionEventInfo.horizontal_distance =
                Math.round(event.x / outMetrics.density).toString()
            motionEventInfo.vertical_distance =
                Math.round(event.y / outMetrics.density).toString()
            motionEventInfo.touch_major_distance = Math.round(
                event.touchMajor * 100.toFloat()
                        / outMetrics.density
            ).toString()
            motionEventInfo.touch_minor_distance = Math.round(
                event.touchMinor * 100.toFloat()
                        / outMetrics.density
            ).toString()

        }

        motionEventInfo.source = event.source.toString()

        // Only the first pointer's tool type is recorded.
        motionEventInfo.tool_type = event.getToolType(0).toString()
        motionEventInfo.device_id = Integer.toString(event.deviceId)
        motionEventInfo.keyword = checkKeyword()
        motionEventInfo.m_is_ok = mCollectAssist?.mIsOk ?: StringFog.decrypt("")
        return motionEventInfo
    }

    /**
     * Joins the current thread's stack frames into one string and returns 1 if any of three
     * decrypted markers appears in it, otherwise 0.
     */
    private fun checkKeyword(): Int {
        val ste = Thread.currentThread().stackTrace
        val info = ste.contentToString()
        return if (info.contains(StringFog.decrypt(""))
            || info.contains(StringFog.decrypt(""))
            || info.contains(StringFog.decrypt(""))
        ) 1 else 0
    }

    interface CollectAssist {
        val mIsOk: String?
    }
}
