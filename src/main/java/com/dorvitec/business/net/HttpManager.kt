package com.dorvitec.business.net

import com.dorvitec.business.net.okhttp.HttpClientCallback

/** Requests to the app server. */
interface HttpManager {
    fun post(path: String, params: Map<String, Any?>, callback: HttpClientCallback<*>)

    fun post(path: String, params: Map<String, Any?>, token: String, callback: HttpClientCallback<*>)

    fun postByHttp(path: String, params: Map<String, Any?>, callback: HttpClientCallback<*>)

    fun get(path: String, _params: Map<String, Any?>, callback: HttpClientCallback<*>)

    fun getByHttp(path: String, _params: Map<String, Any?>, callback: HttpClientCallback<*>)

    fun funcGet(type: Int, callback: HttpClientCallback<*>)
}
