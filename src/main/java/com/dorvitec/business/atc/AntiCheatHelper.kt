/*
 * Singleton that tracks device state for the anti-cheat flow. init registers an app-state
 * listener: entering the foreground resets the shared processor's send count and starts
 * accelerometer listening, and entering the background stops it. init also registers a battery
 * receiver. Accelerometer readings are accepted at most once every 100 ms, and a change between
 * readings that is large enough latches isMoveInSection until resetMoveState clears it.
 * collectMainPageInfo passes touches to MotionEventProcessor only when the account's init config
 * enables anti-cheat. The companion also reports downstream bandwidth and the default proxy.
 */
package com.dorvitec.business.atc

import android.app.Activity
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.Proxy
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.func.apptracer.AppStateChangedListener
import com.dorvitec.business.wwkk

import java.lang.ref.WeakReference

import kotlin.math.sqrt

/**
 * @brief AntiCheat Main Helper Class
 */
class AntiCheatHelper private constructor() {
    private var mAccelerometerSensor: Sensor? = null
    /**
     * Fetched on the first registration and reused afterwards, while the accelerometer sensor is
     * looked up again on every registration.
     */
    private var mSensorManager: SensorManager? = null


    /**
     * Starts at 0, so the first reading always passes the 100 ms gate, and its delta is measured
     * against lastX, lastY and lastZ, which also start at 0.
     */
    private var lastUpdateTime: Long = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f

    /**
     * Only the sensor listener sets this to true and only resetMoveState sets it to false, so it
     * records whether any motion happened since the last reset.
     */
    internal var isMoveInSection = false
        private set


    companion object {
        private var THRESHOLD_MOVE = 1.0f

        private var mHelper: AntiCheatHelper? = null

        fun get(): AntiCheatHelper? {
            if (mHelper == null) {
                synchronized(AntiCheatHelper::class.java) {
                    if (mHelper == null) {
                        mHelper = AntiCheatHelper()
                    }
                }
            }
            return mHelper
        }

        internal val linkDownstreamBandwidthKbps: Long
            get() {
                // Stays -1 below API M, when there is no active network, or when an exception
                // occurs, including a null capabilities result hitting the !! check.
                var ln = -1
                val connectivityManager =
                    wwkk.app().getSystemService(StringFog.decrypt("")) as ConnectivityManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        val network = connectivityManager.activeNetwork
                        if (network != null) {
                            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                            ln = networkCapabilities!!.linkDownstreamBandwidthKbps
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return ln.toLong()
            }

        val proxy: String
            get() {
                // When no proxy is set, the host is null and the port is -1, so the result is
                // "null:-1".
                val pH = Proxy.getDefaultHost()
                val pP = Proxy.getDefaultPort()
                return "$pH:$pP"
            }
    }


    private val mSensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val type = event.sensor.type
            if (type == Sensor.TYPE_ACCELEROMETER) {
                val now = SystemClock.elapsedRealtime()
                val timeInterval = now - lastUpdateTime
                // Readings closer than 100 ms to the last accepted one are dropped without
                // updating any state.
                if (timeInterval < 100) return
                lastUpdateTime = now

                // Get the three values in the x, y, and z directions
                val values = event.values
                if (values != null && values.size >= 3) {
                    val x = values[0]
                    val y = values[1]
                    val z = values[2]

                    // Calculate the difference between the three values
                    val deltaX = x - lastX
                    val deltaY = y - lastY
                    val deltaZ = z - lastZ

                    lastX = x
                    lastY = y
                    lastZ = z

                    // Calculate the acceleration value
                    val speed =
                        sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / timeInterval * 100
                    // Check if the acceleration threshold is exceeded
                    if (speed >= THRESHOLD_MOVE) {
                        //shake
                        isMoveInSection = true
                    }

                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    fun init() {
        wwkk.tracer().addAppStateChangedListener(object : AppStateChangedListener {
            override fun onAppEnterForeground(
                currentActivityCls: String,
                currentActivity: WeakReference<Activity?>
            ) {
                // The send count is reset on every return to the foreground, before sensor
                // listening resumes.
                AntiCheatCollector.processor?.resetSendCount()
                registerSensorEventListener()
            }

            override fun onAppEnterBackground(
                currentActivityCls: String,
                currentActivity: WeakReference<Activity?>
            ) {
                unregisterSensorEventListener()
            }

        })
        registerBatteryReceiver()
    }

    fun collectMainPageInfo(ev: MotionEvent) {
        val init = wwkk.account().init
        // A null init config or a disabled flag skips collection. Collection uses the application
        // context and passes 0 as the last argument.
        if (init != null) {
            if (init.isAnticheat) {
                MotionEventProcessor.process(wwkk.app().applicationContext, ev, 0)
            }
        }
    }

    internal fun resetMoveState() {
        this.isMoveInSection = false
    }

    private fun registerSensorEventListener() {
        // sensor moving event register
        if (mSensorManager == null) {
            mSensorManager = wwkk.app()
                .getSystemService(StringFog.decrypt("")) as SensorManager
        }
        mAccelerometerSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mSensorManager?.registerListener(
            mSensorEventListener,
            mAccelerometerSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    private fun unregisterSensorEventListener() {
        // Removes only this listener's registration for the accelerometer. The manager stays
        // cached for the next foreground.
        mSensorManager?.unregisterListener(mSensorEventListener, mAccelerometerSensor)
    }


    private fun registerBatteryReceiver() {
        val filter = IntentFilter()
        filter.addAction(StringFog.decrypt(""))
        // The receiver is registered on the application context with a filter holding one
        // decrypted action.
        wwkk.app().registerReceiver(WKBaseBatteryReceiver(), filter)
    }

}
