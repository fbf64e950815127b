/*
 * A main-screen base activity that records an exit event on back press and passes every touch to
 * the anti-cheat helper before normal dispatch.
 */
package com.dorvitec.business.base

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent

import com.dorvitec.business.atc.AntiCheatHelper
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.wwkk

abstract class WKBaseMainBaseActivity : WKBaseActivity() {

    private var mCreateTime: Long = 0

    /**
     * app_exit
     */
    override fun onBackPressed() {
        wwkk.dp().record(DPConst.APP_EXIT)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is taken after super.onCreate, so it comes after the intent dispatch done there.
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        mCreateTime = SystemClock.elapsedRealtime()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Collection is skipped when get() returns null.
        AntiCheatHelper.get()?.collectMainPageInfo(ev)
        var result = false
        try {
            result = super.dispatchTouchEvent(ev)
        }catch (e:IllegalArgumentException){
            // ignored, the event is reported as not consumed
        }

        return result
    }
}
