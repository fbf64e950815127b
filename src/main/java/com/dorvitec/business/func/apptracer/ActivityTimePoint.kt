/*
 * Keeps when a page was entered, as wall-clock time and as elapsed time since boot. The elapsed
 * time does not change when the clock is set.
 */
package com.dorvitec.business.func.apptracer

import android.os.SystemClock

/** When a page was entered: wall time and time since boot. */
class ActivityTimePoint private constructor() {
    var activityName: String? = null
        private set
    var timeStamp: Long = 0
        private set
    var elapsedRealtime: Long = 0
        private set

    companion object {
        /**
         * Reuses the given point when it is not null, so a caller can keep one instance and
         * overwrite it on each page entry.
         */
        fun createOrReset(point: ActivityTimePoint?, activityName: String): ActivityTimePoint =
            (point ?: ActivityTimePoint()).apply {
                this.activityName = activityName
                timeStamp = System.currentTimeMillis()
                elapsedRealtime = SystemClock.elapsedRealtime()
            }
    }
}
