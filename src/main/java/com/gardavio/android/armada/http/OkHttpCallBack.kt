package com.gardavio.android.armada.http

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 *  Response callback whose results are delivered on the main thread.
 *
 */

abstract class OkHttpCallBack<T> {
    /**
     * Called on the main thread with the response data.
     * [ret] result code passed to [notifyResponse]
     */
    abstract fun onResponse(ret: Int, data: T)

    /**
     * Called on the main thread when the request failed
     * or the response data does not match [T].
     */
    abstract fun onError(exception: Exception)

    fun getResponseType(): Type {
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }
    fun notifyError(exception: Exception) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                onError(exception)
            }
        })
    }
    fun notifyResponse(ret: Int, any: Any?) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                try {
                    onResponse(ret, any as T)
                } catch (e: ClassCastException) {
                    onError(e)
                }

            }
        })
    }
}
