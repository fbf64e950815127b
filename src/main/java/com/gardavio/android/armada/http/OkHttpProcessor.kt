/*
 * Wraps one shared OkHttp client for GET and POST calls, either asynchronous through
 * OkHttpCallBack or synchronous returning a Response. On construction it reads Fluyt.hostContext
 * and Fluyt.assist once and may load a certificate into a KeyStore to set up trust. If any step
 * fails, mClient stays null, and each request method then reports an IllegalStateException. Every
 * request goes through buildRequest, which adds query text from generateParams, a header built
 * from the assist token and the caller's headers, plus a Gson-serialised JSON body for posts.
 * Async replies pass through getCallBack, which parses only 200 responses and then closes the
 * body.
 */
package com.gardavio.android.armada.http

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.android.fluyt.sdk.Fluyt
import com.zalrelin.solitaire.makeover.game.StringFog
import com.gardavio.android.resource.ui.core.CoreHelper
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OkHttpProcessor private constructor() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the constructor and its certificate loading
         * run once, on first access from any thread.
         */
        val instance: OkHttpProcessor by lazy {
            OkHttpProcessor()
        }

        /**
         * Content type for every body built by post and postSync; MediaType.parse returns null if
         * the decoded text is not a valid media type.
         */
        val JSON: MediaType? = MediaType.parse(StringFog.decrypt("MxBWMFHfmGygzdo+/tw0Mi"))
    }

    /**
     * Assigned only in init, so if setup fails on first access it stays null for the life of the
     * singleton.
     */
    private var mClient: OkHttpClient? = null

    init {
        val builder = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)

        // Stays false unless both the host context and the adapter are present, so a missing Fluyt
        // setup leaves mClient null.
        var ok = false
        val hostContext = Fluyt.hostContext
        val adapter = Fluyt.assist
        if(null != hostContext && null != adapter) {
            // When ignoreSSLCertificate returns true, the certificate step is skipped and the
            // builder keeps OkHttp's default SSL settings.
            ok = if(adapter.ignoreSSLCertificate()) true
            else
                createSSLSocketFactory(hostContext,
                                       builder,
                                       adapter.getCertificatePathType(),
                                       adapter.getCertificateFilePath(),
                                       adapter.getCertificatePassword())
        }

        if(ok) {
            try {
                mClient = builder.build()
            }
            catch(error:Exception) {
                error.printStackTrace()
            }
        }
    }

    /**
     * @return isSucceeded
     */
    private fun createSSLSocketFactory(context: Context, builder: OkHttpClient.Builder, certificateType:String?, certificateFilePath:String,
                                       certificatePassword:String?): Boolean {
        val keyStoreStream:BufferedInputStream
        val keyStore:KeyStore

        try {
            // The when compares certificateType to four decoded tags: app assets, filesDir, the
            // external Downloads files dir, or an absolute path. A null or unmatched type returns
            // false before any stream is opened.
            keyStoreStream = when(certificateType) {
                                  StringFog.decrypt("JEs6W94l5GWtB5ZzySxEod") -> {
                                      BufferedInputStream(context.resources.assets.open(certificateFilePath))
                                  }

                                  StringFog.decrypt("JEs6W8QNuIm5Te8nHuuoHj") -> {
                                      BufferedInputStream(FileInputStream(File(context.filesDir, certificateFilePath)))
                                  }

                                  StringFog.decrypt("JEs6W5HG1nJp6exBj6eIhxqe") -> {
                                      BufferedInputStream(FileInputStream(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), certificateFilePath)))
                                  }

                                  StringFog.decrypt("JEs6W1/izbVHSPDqqUOUrle6") -> {
                                      BufferedInputStream(FileInputStream(File(certificateFilePath)))
                                  }

                                  else -> {
                                      return false
                                  }
                              }
            // The default KeyStore type is used for the first load attempt; the same store is
            // reused below as the target for plain certificates.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        }
        catch(error: KeyStoreException) { return false
        }
        catch(illegalArgument:RuntimeException) { return false
        }
        catch(error:IOException) { return false
        }

        var isLoaded = false
        var pkcs12Error = ""
        var loadError:Exception? = null
        try {
            // Marking the start with an unlimited read limit lets reset() rewind the stream for
            // the second attempt after load has consumed part of it.
            keyStoreStream.mark(Int.MAX_VALUE)
            // A null password becomes a null char array, which KeyStore.load accepts.
            keyStore.load(keyStoreStream,
                          certificatePassword?.toCharArray())
            isLoaded = true
        }
        catch(error:IOException) {
            pkcs12Error += StringFog.decrypt("YBPoShFKTf5blNvupnRQaQDPXOjQCONc8VSq9bysWsdqxG+yvjV")
            pkcs12Error += error.toString()
            loadError = error
        }
        catch(error:NoSuchAlgorithmException) {
            pkcs12Error += StringFog.decrypt("YBPoShFKTf5blNvupnRQaQDPXOjD6JNaJcETaVH909ycB7+tfFM")
            pkcs12Error += error.toString()
            loadError = error
        }
        catch(illegalArgument:RuntimeException) {
            pkcs12Error += StringFog.decrypt("YBPoShFKTf5blNvupnRQaQDPXOjD6JNaJcETaVH906Ok5")
            pkcs12Error += illegalArgument.toString()
            loadError = illegalArgument
        }
        catch(error:CertificateException) {
            pkcs12Error += StringFog.decrypt("YBPoShFKTf5blNvupnRQaQDPXOjUlepgTG6IuP4zGwWisYXkOht0VQJiu8LkwNSEZXH")
            pkcs12Error += error.toString()
            loadError = error
        }

        // This second attempt reads the stream as a list of certificates. It runs whether or not
        // the first load succeeded; after a successful load it reads whatever the stream has left,
        // and any exception here leaves isLoaded true from the first attempt.
        try {
            if(null != loadError) {
                // Reinitialising with null gives an empty store, dropping any partial state from
                // the failed keystore load before certificates are added.
                keyStore.load(null, null)
                keyStoreStream.reset()
            }
            val cf = CertificateFactory.getInstance(StringFog.decrypt("NR1QMke1+IS="))
            var index = 0
            // Each certificate gets its position as its alias. For example, a file with two
            // certificates yields entries "0" and "1".
            for(item in cf.generateCertificates(keyStoreStream)) {
                keyStore.setCertificateEntry(index++.toString(), item)
            }
            isLoaded = true
        }
        catch(error:KeyStoreException) {
            // Each catch below appends its message to pkcs12Error behind a separator when earlier
            // text exists, and keeps the first exception in loadError.
            if(!TextUtils.isEmpty(pkcs12Error)) pkcs12Error += StringFog.decrypt("XMflKxIv3gLWABNL2sGD+MpX1")
            if(null == loadError) loadError = error
            pkcs12Error += StringFog.decrypt("JbJ+2jhESU2mfz5zEO0G/38uJ") + error.toString()
        }
        catch(illegalArgument:RuntimeException) {
            if(!TextUtils.isEmpty(pkcs12Error)) pkcs12Error += StringFog.decrypt("XMflKxIv3gLWABNL2sGD+MpX1")
            if(null == loadError) loadError = illegalArgument
            pkcs12Error += StringFog.decrypt("JbJ+2jhESU2mfz5zEO0G/38uJ") + illegalArgument.toString()
        }
        catch(error:IOException) {
            if(!TextUtils.isEmpty(pkcs12Error)) pkcs12Error += StringFog.decrypt("XMflKxIv3gLWABNL2sGD+MpX1")
            if(null == loadError) loadError = error
            pkcs12Error += StringFog.decrypt("JbJ+2jhESU2mfz5zEO0G/38uJ") + error.toString()
        }
        catch(error:NoSuchAlgorithmException) {
            if(!TextUtils.isEmpty(pkcs12Error)) pkcs12Error += StringFog.decrypt("XMflKxIv3gLWABNL2sGD+MpX1")
            if(null == loadError) loadError = error
            pkcs12Error += StringFog.decrypt("JbJ+2jhESU2mfz5zEO0G/38uJ") + error.toString()
        }
        catch(error:CertificateException) {
            if(!TextUtils.isEmpty(pkcs12Error)) pkcs12Error += StringFog.decrypt("XMflKxIv3gLWABNL2sGD+MpX1")
            if(null == loadError) loadError = error
            pkcs12Error += StringFog.decrypt("JbJ+2jhESU2mfz5zEO0G/38uJ") + error.toString()
        }

        // False here means both the keystore load and the certificate parse failed.
        if(!isLoaded) {
            return false
        }

        val tmf:TrustManagerFactory
        val sslContext:SSLContext
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // The trust managers trust exactly the entries in keyStore, whether they came from the
            // keystore load or the certificate loop.
            tmf.init(keyStore)
            sslContext = SSLContext.getInstance(StringFog.decrypt("MgJlM2HquH0="))
            sslContext.init(null, tmf.trustManagers, SecureRandom())
        }
        catch(error: KeyStoreException) { return false
        }
        catch(error: KeyManagementException) { return false
        }
        catch(illegalArgument:RuntimeException) { return false
        }
        catch(error: NoSuchAlgorithmException) { return false
        }

        val sslSocketFactory:SSLSocketFactory? = sslContext.socketFactory
        if(null != sslSocketFactory) {
            val trustManager:Array<TrustManager> = tmf.trustManagers
            // OkHttp's two-argument overload needs the X509TrustManager. The cast assumes the
            // first manager from the default algorithm is X509; the one-argument form is used only
            // when the array is empty.
            if(trustManager.isNotEmpty()) builder.sslSocketFactory(sslSocketFactory, trustManager[0] as X509TrustManager)
            else builder.sslSocketFactory(sslSocketFactory)
        }

        return true
    }

    /**
     * Convenience overload that sends no extra headers.
     */
    fun get(url: String, reqParams: MutableMap<String, Any?>, back: OkHttpCallBack<*>) = get(url, null, reqParams, back)

    /**
     * Asynchronous GET. reqParams become the query string; the result or error arrives through
     * back on OkHttp's callback thread.
     */
    fun get(url: String, header: Map<String, String>?, reqParams: MutableMap<String, Any?>,
            back: OkHttpCallBack<*>?) {
        if(TextUtils.isEmpty(url) && null != back) {
            back.notifyError(IllegalArgumentException(StringFog.decrypt("eftWlxNC7ml4Ae3Nle6F/Wv/+UfGxjGcVQBfJeykgLd=")))
            return
        }

        val client = mClient
        if(null == client) {
            back?.notifyError(IllegalStateException(StringFog.decrypt("k/cnW6TNBfxupbErTISMobZk99GIJi+CyJBI9uOWYSjqlpwBuFI=")))
            return
        }

        val request:Request?
        try {
            // buildRequest can throw, for example from generateParams when the JSON flag value is
            // not a Boolean; that exception is passed to the callback instead of escaping.
            request = buildRequest(url, header, reqParams, null, Fluyt.assist?.getToken())
        }
        catch(illegal:Exception) {
            back?.notifyError(illegal)
            return
        }

        // enqueue returns immediately; getCallBack adapts OkHttp's Callback to back, which may be
        // null, in which case the response is only closed.
        client.newCall(request).enqueue(getCallBack(back))
    }

    /** Synchronous Get */
    @Throws(Exception::class)
    fun getSync(url: String, header: MutableMap<String, Any?>): Response {
        // The map named header is passed as reqParams, so its entries go into the query string,
        // not into headers.
        val request = buildRequest(url, null, header, null, Fluyt.assist?.getToken())
        // execute blocks the calling thread; the caller owns the returned Response and must close
        // it.
        return mClient?.newCall(request)?.execute() ?: throw IllegalStateException(StringFog.decrypt("k/cnW6TNBfxupbErTISMobZk99GIJi+CyJBI9uOWYSjqlpwBuFI="))
    }

    fun post(url: String, reqBodyDataObj: Any, back: OkHttpCallBack<*>) = post(url, null, reqBodyDataObj, back)

    /**
     * Asynchronous POST that serialises reqBodyDataObj with Gson into a JSON body; query
     * parameters are never added.
     */
    fun post(url: String, header: Map<String, String>?, reqBodyDataObj: Any, back: OkHttpCallBack<*>?) {
        if(TextUtils.isEmpty(url) && null != back) {
            back.notifyError(IllegalArgumentException(StringFog.decrypt("eftWlxNC7ml4Ae3Nle6F/Wv/+UfGxjGcVQBfJeykgLd=")))
            return
        }

        val client = mClient
        if(null == client) {
            back?.notifyError(IllegalStateException(StringFog.decrypt("k/cnW6TNBfxupbErTISMobZk99GIJi+CyJBI9uOWYSjqlpwBuFI=")))
            return
        }

        val gson:Gson
        try {
            gson = Gson()
        }
        catch(illegal:Exception) {
            // Unlike the other error paths, this one calls onError directly instead of
            // notifyError.
            back?.onError(illegal)
            return
        }
        catch(error:Error) {
            // An Error such as a missing class is wrapped as an IllegalStateException: the error
            // class's simple name, a decoded separator, then its message.
            val exception = IllegalStateException(error.javaClass.simpleName
                                                  + StringFog.decrypt("BKixTFZKyoRio")
                                                  + error.message)
            back?.notifyError(exception)
            return
        }

        val reqData = gson.toJson(reqBodyDataObj)
        // A body is always attached, so buildRequest turns this into a POST even when the
        // serialised object is empty.
        val body = RequestBody.create(JSON, reqData)
        val request:Request?
        try {
            request = buildRequest(url,
                                   header,
                                   null,
                                   body,
                                   Fluyt.assist?.getToken())
        }
        catch(illegal:Exception) {
            back?.notifyError(illegal)
            return
        }

       client.newCall(request).enqueue(getCallBack(back))
    }

    /** Synchronous Post */
    @Throws(Exception::class)
    fun postSync(
        url: String, header: Map<String, String>?, reqBodyDataObj: Any): Response {
        // Gson failures are not caught here; they propagate to the caller, as @Throws declares.
        val reqData = Gson().toJson(reqBodyDataObj)
        val request = buildRequest(url,
                                   header,
                                   null,
                                   RequestBody.create(JSON, reqData),
                                   Fluyt.assist?.getToken())
        return mClient?.newCall(request)?.execute()
               ?: throw IllegalStateException(StringFog.decrypt("k/cnW6TNBfxupbErTISMobZk99GIJi+CyJBI9uOWYSjqlpwBuFI="))
    }

    @Throws(Exception::class)
    private fun buildRequest(url: String, header: Map<String, String>?, reqParams: MutableMap<String, Any?>?, body: RequestBody?, token: String?): Request {
        val builder = Request.Builder()

            if (null != reqParams) {
                // generateParams returns text that already starts with its own prefix, so it is
                // appended directly to url. An empty map adds nothing.
                builder.url(url + generateParams(reqParams))
            } else {
                builder.url(url)
            }

            if (!TextUtils.isEmpty(token)) {
                // Header name and value prefix are decoded strings; the token is added only when
                // it is non-null and non-empty.
                builder.addHeader(StringFog.decrypt("Bwb1XJn9"), StringFog.decrypt("DbPJZIdR") + token)
            }

            if (null != header) {
                for (item in header.entries) {
                    // addHeader appends and does not replace, so a caller header with the same
                    // name as the token header adds a second value.
                    builder.addHeader(item.key, item.value)
                }
            }

            if (null != body) {
                builder.post(body)
            }

        return builder.build()
    }

    /**
     * Maps OkHttp results onto the callback. Network failures go to notifyError. A 200 with a body
     * is read as text and delivered raw when the expected type is String, or parsed by Gson
     * otherwise. Any other code, or a missing body, delivers the code with null data.
     */
    private fun getCallBack(callBack: OkHttpCallBack<*>?): Callback {
        return object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack?.notifyError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()

                if(null != callBack) {
                    val code = response.code()

                    if(code == 200 && null != body) {
                        try {
                            val json = body.string()

                            if(callBack.getResponseType() == String::class.java) {
                                callBack.notifyResponse(code, json)
                            }
                            else {
                                // A parse failure, or an exception thrown by notifyResponse
                                // itself, is caught below and reported through notifyError.
                                val responseDataObj = Gson().fromJson<Any>(json, callBack.getResponseType())
                                callBack.notifyResponse(code, responseDataObj)
                            }
                        }
                        catch(error:Exception) {
                            callBack.notifyError(error)
                        }
                    }
                    else callBack.notifyResponse(code, null)
                }

                // Runs even when callBack is null, so the connection is released in that case too.
                closeResponseBody(body)
            }
        }
    }

    /**
     * Only IllegalStateException from close is caught and printed; a null body is ignored.
     */
    private fun closeResponseBody(body:ResponseBody?) {
        if(null != body) {
            try {
                body.close()
            }
            catch(invalid:IllegalStateException) {
                invalid.printStackTrace()
            }
        }
    }

    /**
     * Turns reqParams into query text in one of two forms. Without the flag key, each value
     * becomes its own name/value pair, and list values repeat the name once per element. With the
     * flag key set to true, the whole map becomes one JSON object, passed through CoreHelper.set
     * and URI-encoded as a single value.
     */
    private fun generateParams(reqParams: MutableMap<String, Any?>): String {
        val resultParams = StringBuilder()

        val isPackageParamsAsJson =
                if(reqParams.containsKey(StringFog.decrypt("eMraKhhNRbDgpJeAu5cSKBP8TuAMPt2uKvB8/Ptm9GezX4J19ESI6mpHvFCG"))) {
                    // The flag entry is removed from the caller's map so it is not sent as a
                    // parameter. A value that is not a Boolean throws here, and the exception
                    // reaches buildRequest's caller.
                    reqParams.remove(StringFog.decrypt("eMraKhhNRbDgpJeAu5cSKBP8TuAMPt2uKvB8/Ptm9GezX4J19ESI6mpHvFCG")) as Boolean
                }
                else false

        if(!isPackageParamsAsJson) {
            var countParams = 0

            // Example: {a=[1,2], b="x"} appends a=1, a=2, b=x, each behind the separator that
            // appendParam writes, so countParams ends at 3.
            for(item in reqParams) {
                val values = item.value
                if(values is List<*>) {
                    for(objItem in values) {
                        ++countParams
                        appendParam(resultParams, item.key, objItem)
                    }
                }
                else {
                    ++countParams
                    appendParam(resultParams, item.key, values)
                }
            }

            if(countParams > 0) {
                // Swaps the first character, the leading separator from appendParam, for a decoded
                // prefix. countParams also counts null values, which appendParam skips.
                resultParams.replace(0, 1, StringFog.decrypt("BtOZ37kv"))
            }
        }
        else {
            val paramsObj = JSONObject()

            for(item in reqParams) {
                try {
                    val values = item.value
                    if(values is List<*>) {
                        val paramsList = JSONArray()

                        for(listItem in values) {
                            // List elements are put into the JSONArray as they are; nested objects
                            // depend on JSONArray's own conversion rules.
                            paramsList.put(listItem)
                        }

                        paramsObj.put(item.key, paramsList)
                    }
                    else paramsObj.put(item.key, values)
                }
                catch (error:JSONException) {
                    // A key whose value JSONObject rejects is left out, and the other keys are
                    // still sent.
                    error.printStackTrace()
                }
            }

            // If every put failed or the map was empty, no prefix is written and the result is an
            // empty string.
            if(paramsObj.length() > 0) {
                val json = paramsObj.toString()
                val jsonParams = CoreHelper.set(json)
                resultParams.append(StringFog.decrypt("T8ZKBE"))
                resultParams.append(Uri.encode(jsonParams))
            }
        }

        return resultParams.toString()
    }

    private fun appendParam(builderParams:StringBuilder?, paramName:String, paramValue:Any?) {
        // Null values and a null builder are skipped silently; the value text is URI-encoded,
        // while paramName is appended unencoded.
        if(null != builderParams && null != paramValue) {
            builderParams.append(StringFog.decrypt("BtW8CdT0"))
            builderParams.append(paramName)
            builderParams.append(StringFog.decrypt("ArWeCp7K"))
            builderParams.append(Uri.encode(paramValue.toString()))
        }
    }
}
