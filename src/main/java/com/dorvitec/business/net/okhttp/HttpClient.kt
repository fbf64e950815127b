/*
 * Sends requests asynchronously with OkHttp and routes each outcome to an HttpClientCallback. get
 * appends the parameters as an encoded query string, while post serialises them with Gson into a
 * JSON body. Both build the request in buildRequest, choose a client and enqueue it with an
 * adapter from getCallBack. There are two clients: a default one, and a custom-SSL one that is
 * built only when OkHttpBuilderHelper.addSslSocketFactory accepts the builder.
 */
package com.dorvitec.business.net.okhttp

import android.net.Uri
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dorvitec.business.utils.OkHttpBuilderHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

object HttpClient {
    private val JSON = MediaType.parse(StringFog.decrypt(""))
    private val defaultSslOkHttpClient = OkHttpClient.Builder().build()
    private var customSslOkHttpClient: OkHttpClient? = null
    fun getClient(isCustomSsl: Boolean = true): OkHttpClient? {
        return if (isCustomSsl) customSslOkHttpClient else defaultSslOkHttpClient
    }

    /**
     * Runs after the property initializers above, so the assignment here is not overwritten by the
     * null initializer. If the helper returns false the field stays null, and any request that
     * asks for the custom client, which is the default, is reported as an IllegalStateException.
     */
    init {
        val builder = OkHttpClient.Builder()
        if (OkHttpBuilderHelper.addSslSocketFactory(builder)) {
            customSslOkHttpClient = builder.build()
        }
    }
    operator fun get(url: String, params: Map<String, Any?>, token: String?,
                     callback: HttpClientCallback<*>?, isCustomSsl: Boolean = true) {
        // When there is a callback, an empty URL is reported on the main thread and nothing is
        // sent.
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.notifyError(IllegalArgumentException(StringFog.decrypt("")))
            return
        }
        val request = buildRequest(url, params, null, token)
        val client = getClient(isCustomSsl)
        if (client != null) {
            client.newCall(request).enqueue(getCallBack(callback))
            return
        }

        callback?.notifyError(IllegalStateException(StringFog.decrypt("")))
    }

    fun post(url: String, params: Any, token: String?,
             callback: HttpClientCallback<*>?, isCustomSsl: Boolean = true) {
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.notifyError(IllegalArgumentException(StringFog.decrypt("")))
            return
        }
        val json: String = Gson().toJson(params)
        val request = buildRequest(url, null, RequestBody.create(JSON, json), token)
        val client = getClient(isCustomSsl)
        if (client != null) {
            client.newCall(request).enqueue(getCallBack(callback))
            return
        }
        callback?.notifyError(IllegalStateException(StringFog.decrypt("")))
    }

    private fun buildRequest(url: String?, params: Map<String, Any?>?, body: RequestBody?, token: String?): Request {
        val builder = Request.Builder()
        if (params != null) {
            // An empty map adds nothing to the URL; see generateParams.
            builder.url(url + generateParams(params))
        } else {
            builder.url(url)
        }
        if (!TextUtils.isEmpty(token)) builder.addHeader(StringFog.decrypt(""), StringFog.decrypt("") + token)
        // Without a body the builder keeps its default GET method.
        if (body != null) {
            builder.post(body)
        }
        return builder.build()
    }

    private fun getCallBack(callback: HttpClientCallback<*>?): Callback {
        return object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback?.notifyError(e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (callback == null) return
                val ret = response.code()
                val responseData: String?
                if (ret == 200 && response.body() != null) {
                    val body: ResponseBody? = response.body()
                    responseData = body?.string()
                } else {
                    response.body()?.close()
                    callback.notifyResponse(ret, null)
                    return
                }
                try {
                    callback.notifyResponse(ret, responseData)
                } catch (e: JsonSyntaxException) {
                    callback.notifyError(e)
                }
            }
        }
    }

    /**
     * For each non-null entry this writes a separator, the encoded key, a second separator and the
     * encoded value. It then replaces the first character, the separator before the first pair,
     * with a fixed string.
     */
    private fun generateParams(params: Map<String, Any?>) =
        with(StringBuilder()) {
            for ((key, value) in params) appendParam(key, value)
            if (params.size > 0) replace(0, 1, StringFog.decrypt(""))
            toString()
        }

    /**
     * Null values are skipped entirely; Uri.encode escapes both the key and the value.
     */
    private fun StringBuilder.appendParam(paramName: String, paramValue: Any?) {
        if (paramValue != null) {
            append(StringFog.decrypt(""))
            append(Uri.encode(paramName))
            append(StringFog.decrypt(""))
            append(Uri.encode(paramValue.toString()))
        }
    }
}
