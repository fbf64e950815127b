/*
 * Sends the app's GET and POST requests through HttpClient after adding device values to the
 * caller's parameters. Each public method forwards to doPost or doGet with a flag that chooses one
 * of two URL forms. Those methods build a map from Utility's country code, locale and SIM value,
 * overlay the caller's map, join DavinciHelper's domain with the path, pick a token and pass
 * everything on. The single instance is created and handed to wwkk.Ext by registerInstance.
 */
package com.dorvitec.business.net

import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk
import com.dorvitec.business.net.okhttp.HttpClient
import com.dorvitec.business.net.okhttp.HttpClientCallback
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.Utility

internal class HttpManagerImpl private constructor() : HttpManager {

    override fun post(path: String, params: Map<String, Any?>, callback: HttpClientCallback<*>) {
        doPost(path, params, callback, true, null)
    }

    override fun post(path: String, params: Map<String, Any?>, token: String, callback: HttpClientCallback<*>) {
        doPost(path, params, callback, true, token)
    }

    override fun postByHttp(path: String, params: Map<String, Any?>, callback: HttpClientCallback<*>) {
        doPost(path, params, callback, false, null)
    }

    private fun doPost(path: String, extraParams: Map<String, Any?>?, callback: HttpClientCallback<*>,
                       withPlayServer: Boolean, customToken: String?) {
        val prefix = DavinciHelper.getDomain()
        wwkk.loge(StringFog.decrypt(""))
        val params = HashMap<String, Any?>()
        // Only the POST path guards these calls: a throw skips the remaining device values but the
        // request is still sent, while in doGet the same exception reaches the caller.
        try {
            params[StringFog.decrypt("")] = Utility.getCountryCode(wwkk.app())
            params[StringFog.decrypt("")] = Utility.getLocale(wwkk.app())
            val mncSim = Utility.getMncSim(wwkk.app())
            // Values under five characters are dropped; otherwise only the first three characters
            // are kept, so "310260" becomes "310".
            if (!TextUtils.isEmpty(mncSim) && mncSim!!.length >= 5) {
                params[StringFog.decrypt("")] = mncSim.substring(0, 3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Added after the device values, so a caller key with the same name replaces them.
        if (extraParams != null) {
            params.putAll(extraParams)
        }
        val url = if (withPlayServer)
            StringFog.decrypt("") + prefix + StringFog.decrypt("") + path
        else
            StringFog.decrypt("") + prefix + StringFog.decrypt("") + path
        // A null or empty custom token falls back to wwkk.token; only the token overload of post
        // supplies one.
        val token = if (TextUtils.isEmpty(customToken)) wwkk.token else customToken
        wwkk.loge(StringFog.decrypt("") + params)
        HttpClient.post(url, params, token, callback)
    }

    override fun get(path: String, extraParams: Map<String, Any?>, callback: HttpClientCallback<*>) {
        doGet(path, extraParams, callback, true)
    }

    override fun getByHttp(path: String, extraParams: Map<String, Any?>, callback: HttpClientCallback<*>) {
        doGet(path, extraParams, callback, false)
    }

    private fun doGet(path: String, extraParams: Map<String, Any?>?, callback: HttpClientCallback<*>, withAppServer: Boolean) {
        val prefix = DavinciHelper.getDomain()
        wwkk.loge(StringFog.decrypt(""))
        val params = HashMap<String, Any?>()
        params[StringFog.decrypt("")] = Utility.getCountryCode(wwkk.app())
        params[StringFog.decrypt("")] = Utility.getLocale(wwkk.app())
        val mncSim = Utility.getMncSim(wwkk.app())
        if (!TextUtils.isEmpty(mncSim) && mncSim!!.length >= 5) {
            params[StringFog.decrypt("")] = mncSim.substring(0, 3)
        }

        if (extraParams != null) {
            params.putAll(extraParams)
        }
        val url = if (withAppServer)
            StringFog.decrypt("") + prefix + StringFog.decrypt("") + path
        else
            StringFog.decrypt("") + prefix + StringFog.decrypt("") + path

        // GET has no token override.
        val token = wwkk.token
        wwkk.loge(StringFog.decrypt("") + params)
        HttpClient.get(url, params, token, callback)
    }

    /**
     * Goes through get, so the request also carries the device values and uses the first URL form.
     */
    override fun funcGet(type: Int, callback: HttpClientCallback<*>) {
        val params: HashMap<String, Any?> = HashMap()
        params[StringFog.decrypt("")] = type
        get(StringFog.decrypt(""), params, callback)
    }

    companion object {
        @Volatile
        private var instance: HttpManagerImpl? = null

        fun registerInstance() {
            // Creates the instance with double-checked locking on the volatile field; repeated
            // calls register the same instance again.
            wwkk.Ext.setHttpManager(instance ?: synchronized(this) {
                instance ?: HttpManagerImpl().also { instance = it }
            })
        }
    }
}
