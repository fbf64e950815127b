/*
 * Runs a background handler thread that calls pollingAction on ProcessMainService through the
 * IProcessMain binder every three seconds. onCreate binds to ProcessMainService, starts the loop
 * and binds to MainProcessSummonService. Until the first binding delivers its binder, each tick
 * only reschedules itself. When MainProcessSummonService disconnects, the service binds to it
 * again. onDestroy stops the looper, clears the handler and unbinds both connections.
 */
package com.dorvitec.business.dpro

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import com.compat.service.CompatService
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.IProcessMain

/**
 * 后台进程保活服务
 */
class WKBasePollingService : CompatService() {

    companion object {
        val THREAD_NAME = StringFog.decrypt("")
        const val POLLING_INTERVAL: Long = 3 * 1000
    }


    override fun onCreate() {
        super.onCreate()
        bindService(Intent(this, ProcessMainService::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)
        startWork()
        bindMainProcessService()
    }

    override fun onDestroy() {
        // Both steps end the loop: run does nothing once the handler is null, and posts to a quit
        // looper are not delivered.
        sPollingHandler?.looper?.quit()
        sPollingHandler = null
        unbindService(mServiceConnection)
        unbindService(mMainProcessSummonServiceConnection)
        super.onDestroy()
    }

    //轮训标识
    private var sPollingHandler: Handler? = null

    /**
     * 保活的功能
     */
    private val sPollingRunnable: Runnable = object : Runnable {
        override fun run() {
            // Copies the fields to locals, so each null check and the call after it use the same
            // value even if onDestroy or the connection callback changes the field in between.
            val pollingHandler = sPollingHandler
            val remoteService = mRemoteService
            pollingHandler?.let {
                if (remoteService != null) {
                    // Exceptions from the cross-process call are caught here so that the
                    // reschedule below still happens.
                    try {
                        //业务调用定时器
                        remoteService.pollingAction()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The next tick is posted after the call returns, so the gap between ticks is 3000
                // ms plus the time the call takes.
                it.postDelayed(this, POLLING_INTERVAL)
            }
        }
    }


    private fun startWork() {
        // Polling gets its own thread so that the binder calls never run on the main thread.
        val handlerThread = HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_URGENT_DISPLAY)
        handlerThread.start()
        sPollingHandler = Handler(handlerThread.looper)
        sPollingHandler?.postDelayed(sPollingRunnable, POLLING_INTERVAL)
    }

    //服务绑定的接口
    private var mRemoteService: IProcessMain? = null
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {

        //链接断开后，执行此回调
        override fun onServiceDisconnected(className: ComponentName) {
        }

        //链接建立时，执行此回调
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Turns the raw binder into an IProcessMain that run can call.
            mRemoteService = IProcessMain.Stub.asInterface(service)
        }
    }

    /**
     * 绑定主进程服务
     */
    private fun bindMainProcessService() {
        try {
            this.bindService(
                Intent(this, MainProcessSummonService::class.java),
                mMainProcessSummonServiceConnection, Context.BIND_AUTO_CREATE
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private val mMainProcessSummonServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(componentName: ComponentName) {
            // Binds again right after the link drops. A failing bindService is caught and printed
            // instead of being thrown.
            bindMainProcessService()
        }

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        }
    }
}
