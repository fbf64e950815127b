/*
 * Base for response handlers: subclasses implement onResponse and onError, and the notify methods,
 * which HttpClient calls from OkHttp threads, repost each call onto the main looper.
 */
package com.dorvitec.business.net.okhttp

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class HttpClientCallback<T> {
    // get Response type from generic parent class
    val responseType: Type
        get() {
            // Reads the type argument of the direct superclass, so the subclass must extend this
            // class with a concrete type; otherwise the cast throws.
            val superClass = javaClass.genericSuperclass
            return (superClass as ParameterizedType).actualTypeArguments[0]
        }

    abstract fun onResponse(ret: Int, responseData: String?)

    abstract fun onError(e: Exception)

    fun notifyError(e: Exception) {
        Handler(Looper.getMainLooper()).post { onError(e) }
    }

    fun notifyResponse(ret: Int, responseData: String?) {
        Handler(Looper.getMainLooper()).post { onResponse(ret, responseData) }
    }
}
