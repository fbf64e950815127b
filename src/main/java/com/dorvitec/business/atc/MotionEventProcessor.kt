/*
 * Collects touch samples one gesture at a time and turns them into an AtData record when the
 * gesture ends. A DOWN event starts a fresh list and group id, and every event, DOWN included,
 * adds a sample tagged with that id. UP or CANCEL totals the accumulated values into the last
 * sample, thins long lists, and hands the result to the collector's processor. The list and id
 * persist in this singleton between calls.
 */
package com.dorvitec.business.atc

import android.content.Context
import android.view.MotionEvent
import java.util.UUID

object MotionEventProcessor {
    /**
     * When passed as position, this value ends up as AtData.type.
     */
    const val POSITION_MAIN_PAGE = 0

    private var mMotionEventInfos = arrayListOf<MotionEventInfo>()
    private var touch_group_id: String = UUID.randomUUID().toString()


    fun process(context: Context, event: MotionEvent, position: Int) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mMotionEventInfos = arrayListOf<MotionEventInfo>()
            touch_group_id = UUID.randomUUID().toString()
        }
        if (mMotionEventInfos == null) return

        mMotionEventInfos.add(
            AntiCheatCollector.collect(
                event,
                context.resources.displayMetrics,
                touch_group_id, 1
            )
        )

        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // This is the UP or CANCEL sample just added, so the list cannot be empty here.
            val endInfo = mMotionEventInfos[mMotionEventInfos.size - 1]
            var ma = 0L
            var mi = 0L
            var pv = 0L
            // Unparsable values are skipped
            for (info in mMotionEventInfos) {
                try {
                    ma += info.accumulated_touch_major_distance?.toLong() ?: 0L
                } catch (e: NumberFormatException) {
                }
                try {
                    mi += info.accumulated_touch_minor_distance?.toLong() ?: 0L
                } catch (e: NumberFormatException) {
                }
                try {
                    pv += info.accumulated_pressure?.toLong() ?: 0L
                } catch (e: NumberFormatException) {
                }
            }
            endInfo.accumulated_touch_minor_distance = mi.toString()
            endInfo.accumulated_touch_major_distance = ma.toString()
            endInfo.accumulated_pressure = pv.toString()
            val mlen = mMotionEventInfos.size
            var cdList = arrayListOf<MotionEventInfo>()
            //截取Action list
            if (mMotionEventInfos.size > 22) {
                cdList.add(mMotionEventInfos[0])
                val step = (mMotionEventInfos.size - 2) / 20
                for (i in 1..20) {
                    if (i * step < mMotionEventInfos.size)
                        cdList.add(mMotionEventInfos[i * step])
                }
                cdList.add(mMotionEventInfos[mMotionEventInfos.size - 1])
            } else {
                // Shares the same list object. It is replaced with a new list below, so later
                // events do not add to what AtData holds.
                cdList = mMotionEventInfos
            }
            val atData = AtData(context, position, cdList, mlen)
            val p = AntiCheatCollector.processor
            // When the processor is null, the record is not saved.
            p?.saveData(atData)
            mMotionEventInfos = arrayListOf<MotionEventInfo>()
        }
    }

}
