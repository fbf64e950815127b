/*
 * Reads the device advertising ID on a background thread and sends it to a server once per
 * distinct value, recording each decision as an analytics event. fetchAndUploadGaid fetches the
 * ID, waits for TokenProvider to report a valid token, then checks the stored last-uploaded value
 * and, if allowed, PUTs the ID as JSON with a token header. A success code stores the ID in shared
 * preferences, so the same ID is not sent again. A failure marks the upload for retry, and
 * checkRetryUpload triggers it again after an hour. A volatile flag lets only one fetch-and-upload
 * run at a time.
 */
package com.dorvitec.business.func.record.activate

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.net.okhttp.HttpClient
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.JsonTools
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.wwkk
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

object GaidUpload {
    private val URL_AUTH_INFO = StringFog.decrypt("")
    private val SP_KEY_UPLOADED_GAID_INFO =
        StringFog.decrypt("")

    /**
     * Positive codes allow an upload and negative codes deny it; checkUploadPrecondition returns
     * them and they are passed into the recorded events.
     */
    private const val ALLOW_CHANGED = 1

    private const val ALLOW_FIRST_UPLOAD = 2

    private const val DENY_EMPTY = -1

    private const val DENY_NOT_CHANGE = -2

    private const val DENY_USER_LIMIT = -3

    /**
     * Set only after an upload attempt, to whether the returned code was non-zero; together with
     * lastUploadRequestTime it gates checkRetryUpload.
     */
    private var shouldRetryUpload = false
    private var lastUploadRequestTime: Long = 0
    private var sAdvertisingIdInfo: AdvertisingIdClient.Info? = null

    @Volatile
    private var isFetchingOrUploadingGaid = false //只允许一个线程这样

    /**
     * Created on first use. Every fetch, precondition check and upload runs in turn on this one
     * looper, so the blocking AdvertisingIdClient call and the synchronous HTTP call stay off the
     * main thread.
     */
    private val mWorkHandler: Handler by lazy {
        val handlerThread = HandlerThread(StringFog.decrypt(""))
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    /**
     * Reads only the cached info from the last fetch and does no fetching; returns an empty string
     * before any fetch or when limit-ad-tracking is on.
     */
    fun getGaid() : String {
        return if (sAdvertisingIdInfo == null || sAdvertisingIdInfo!!.isLimitAdTrackingEnabled) "" else sAdvertisingIdInfo?.id ?: ""
    }

    //准备要重传的情况下，间隔一小时再尝试重传
    fun checkRetryUpload() {
        // Retries only after a failed upload and once more than 3,600,000 ms have passed; for
        // example, a failure at time t followed by a call at t+30 min does nothing, while a call
        // at t+61 min re-runs the whole fetch.
        if (shouldRetryUpload && lastUploadRequestTime != 0L && System.currentTimeMillis() - lastUploadRequestTime > 60 * 60 * 1000) {
            wwkk.logv(StringFog.decrypt(""), StringFog.decrypt(""))
            fetchAndUploadGaid()
        }
    }

    /**
     * The lock makes checking and setting the flag atomic between callers; the flag then keeps
     * holding after this method returns, until the posted work clears it.
     */
    @Synchronized
    fun fetchAndUploadGaid() {
        if (isFetchingOrUploadingGaid) {
            wwkk.logv(StringFog.decrypt(""), StringFog.decrypt(""))
            return
        }
        isFetchingOrUploadingGaid = true
        mWorkHandler.post {
            try {
                sAdvertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(wwkk.app())
                if (sAdvertisingIdInfo == null) {
                    isFetchingOrUploadingGaid = false
                } else {
                    if (sAdvertisingIdInfo!!.isLimitAdTrackingEnabled) { //不允许定向广告
                        isFetchingOrUploadingGaid = false
                        recordGAIDFetch("", DENY_USER_LIMIT)
                    } else {
                        wwkk.logv(StringFog.decrypt(""), StringFog.decrypt("") + sAdvertisingIdInfo?.toString())

                        // An empty ID is recorded as DENY_EMPTY but still goes on to the token
                        // step, where checkUploadPrecondition returns DENY_EMPTY again, so no
                        // request is sent.
                        val gaid = sAdvertisingIdInfo!!.id ?: ""
                        if (TextUtils.isEmpty(gaid)) {
                            recordGAIDFetch("", DENY_EMPTY)
                        }

                        // The request carries wwkk.getToken() in a header, so the upload waits for
                        // a valid token; onSuccess posts back to the worker, so the network call
                        // runs there whatever thread invokes the callback.
                        TokenProvider.tokenValidAction(object : TokenProvider.TokenValidActionCallBack {
                            override fun onSuccess() {
                                mWorkHandler.post {
                                    //2. 检查必要条件
                                    val uploadPrecondition =
                                        checkUploadPrecondition(gaid)
                                    if (uploadPrecondition == ALLOW_CHANGED || uploadPrecondition == ALLOW_FIRST_UPLOAD) {
                                        //3. 上报激活码
                                        val code = uploadGaidInfo(gaid)
                                        //4. 记录上报结果
                                        recordGAIDUpload(code, gaid, uploadPrecondition)
                                        //5. 记录本次上报请求的时间戳
                                        lastUploadRequestTime = System.currentTimeMillis()
                                        //6. 如果上报失败，那么应该再次尝试上传
                                        wwkk.logv(StringFog.decrypt(""),String.format(Locale.US,StringFog.decrypt("") , code, lastUploadRequestTime))
                                        // recordGAIDUpload has already run, so the event it sent
                                        // carries the retry flag left by the previous attempt, not
                                        // this one.
                                        shouldRetryUpload = code != 0
                                    }
                                    isFetchingOrUploadingGaid = false
                                }
                            }
                        })
                    }
                }

            } catch (exception: Exception) {
                isFetchingOrUploadingGaid = false
                exception.printStackTrace()
            }
        }
    }

    private fun checkUploadPrecondition(gaid: String): Int {
        if (TextUtils.isEmpty(gaid)) {
            wwkk.logv(StringFog.decrypt(""), StringFog.decrypt(""))
            return DENY_EMPTY
        }

        // Written only by setActivateWithGaid, which runs after a server code of 0, so this holds
        // the last ID the server accepted.
        val localCacheGaid: String? = SharePreUtils.getInstance().getString(SP_KEY_UPLOADED_GAID_INFO, null)
        if (TextUtils.isEmpty(localCacheGaid)) { //空的情况就不再判断是否等于了
            return ALLOW_FIRST_UPLOAD
        }

        if (gaid == localCacheGaid) {
            wwkk.logv(StringFog.decrypt(""), StringFog.decrypt(""))
            return DENY_NOT_CHANGE
        }

        return ALLOW_CHANGED
    }

    private fun uploadGaidInfo(gaid: String): Int {
        // URL_AUTH_INFO is a format template filled with the current domain.
        val url: String = String.format(Locale.US,URL_AUTH_INFO,  DavinciHelper.getDomain())
        val params: MutableMap<String, String> = HashMap()
        params[StringFog.decrypt("")] = gaid
        val body: RequestBody = RequestBody.create(
            MediaType.parse(StringFog.decrypt("")), JsonTools.gson.toJson(params)
        )
        val request: Request = Request.Builder()
            .url(url)
            .addHeader(StringFog.decrypt(""), StringFog.decrypt("") + wwkk.getToken())
            .put(body)
            .build()
        val client: OkHttpClient? = HttpClient.getClient()
        if (client == null) {
            wwkk.loge(StringFog.decrypt(""), StringFog.decrypt(""))
            // Besides the server's own code, the result can be -1 when there is no body, -3 on IO
            // failure, -4 on unparsable JSON and -5 here; any non-zero value makes the caller
            // schedule a retry.
            return -5
        }

        val call: Call = client.newCall(request)
        try {
            val responseBody: ResponseBody? = call.execute().body()
            if (responseBody != null) {
                val info: String = responseBody.string()
                val result = JSONObject(info)
                // A reply without the field yields -2, which counts as a failure and leads to a
                // retry.
                val ok: Int = result.optInt(StringFog.decrypt(""), DENY_NOT_CHANGE)
                if (ok == 0) {
                    wwkk.logv(StringFog.decrypt(""), StringFog.decrypt(""))
                    // After this, a later run with the same ID gets DENY_NOT_CHANGE and sends
                    // nothing.
                    setActivateWithGaid(gaid)
                }
                return ok
            }
            return -1
        } catch (e: IOException) {
            e.printStackTrace()
            return -3
        } catch (e: JSONException) {
            e.printStackTrace()
            return -4
        }
    }

    internal fun setActivateWithGaid(gaid: String) {
        SharePreUtils.getInstance().putString(SP_KEY_UPLOADED_GAID_INFO, gaid)
    }

    //反馈上报结果
    private fun recordGAIDUpload(code: Int, gaid: String, uploadPrecondition: Int) {
        // Null-capable values are kept here; record turns nulls into empty strings before sending.
        val params = HashMap<String,Any?>()
        params[StringFog.decrypt("")] = gaid
        params[StringFog.decrypt("")] = code
        params[StringFog.decrypt("")] = shouldRetryUpload
        params[StringFog.decrypt("")] = uploadPrecondition
        record(DPConst.GAID_UPLOAD_REQUEST, params)
    }

    //反馈前置检查的结果
    private fun recordGAIDFetch(gaid: String?, code: Int) {
        val params = HashMap<String,Any?>()
        params[StringFog.decrypt("")] = gaid
        params[StringFog.decrypt("")] = code
        record(DPConst.GAID_UPLOAD_PRECONDITION, params)
    }

    private fun record(event: String?, params: Map<String,Any?>) {
        // Calls init before every event, then sends it, mapping null values to empty strings
        // because the recorder takes non-null values.
        wwkk.dp().init()
        wwkk.dp().recordNoFireBase(event ?: "", params.mapValues { it.value ?: "" })
    }
}
