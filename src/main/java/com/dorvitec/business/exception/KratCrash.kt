/*
 * Installs a process-wide uncaught-exception handler. On each crash it builds a KratCrashInfo,
 * passes it to the registered listener, and then hands the exception to whatever default handler
 * was installed before. init() is the only way to create an instance; it also stores the instance
 * so isDebuggable() can read its flag.
 */
package com.dorvitec.business.exception

import android.content.Context

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk

class KratCrash private constructor(private val mApplicationContext: Context) {

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private var mKratHandler: Thread.UncaughtExceptionHandler? = null
    private var mCrashListener: IKratCrashListener? = null

    private var mDebuggable = false

    private fun registerListener(listener: IKratCrashListener) {
        mCrashListener = listener
    }

    private fun initExceptionHandler() {
        // The earlier handler is kept so that the platform's normal crash handling still runs
        // after ours.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        mKratHandler = Thread.UncaughtExceptionHandler { thread: Thread, ex: Throwable ->
            dealWithUncaughtException(thread, ex)
            // The listener runs first, so the report is built before the previous handler gets the
            // exception, which may end the process.
            mDefaultHandler?.uncaughtException(thread, ex)
        }
        Thread.setDefaultUncaughtExceptionHandler(mKratHandler)
    }

    private fun dealWithUncaughtException(t: Thread, e: Throwable) {
        val info = KratCrashInfo(mApplicationContext, t, e)
        mCrashListener?.onCrashDetected(info)
    }

    companion object {
        private var sIns: KratCrash? = null
        private val TAG = StringFog.decrypt("")

        /**
         * Synchronized so that two concurrent calls cannot interleave while installing handlers
         * and setting sIns. A null context only logs and returns, leaving everything unchanged.
         */
        @Synchronized
        fun init(application: Context?, crashListener: IKratCrashListener, debuggable: Boolean) {
            wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
            if (application == null) {
                wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
                return
            }
            val targetContext = application.applicationContext
            val crash = KratCrash(targetContext)
            crash.mDebuggable = debuggable
            crash.initExceptionHandler()
            crash.registerListener(crashListener)
            sIns = crash
        }

        fun isDebuggable(): Boolean {
            // Returns false until init() has succeeded.
            return sIns?.mDebuggable ?: false
        }
    }

}
