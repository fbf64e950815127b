/*
 * Keeps the latest referrer and uploads it once an activation token exists. handle stores and
 * records the referrer, then registers a token listener with Activator. It uploads at once if
 * TokenProvider.checkToken finds a token; otherwise the upload waits for onTokenAvailable.
 * uploadAction posts the referrer. A 200 reply stores the current version code, and every reply
 * records the time and the status code.
 */
package com.dorvitec.business.func.referrer

import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.net.okhttp.HttpClientCallback
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

object ReferrerHandler {

    /**
     * Holds the last non-empty value given to handle; uploadAction reads it when it runs, not when
     * it is scheduled.
     */
    var localReferrer: String? = null
        private set

    private var mTokenListener: Activator.OnTokenAvailable? = object : Activator.OnTokenAvailable {
        override fun onTokenAvailable(token: String) {
            uploadAction()
        }
    }

    fun handle(localReferrer: String) {
        if (TextUtils.isEmpty(localReferrer)) return
        this.localReferrer = localReferrer
        wwkk.dp()
            .record(DPConst.PREFIX_COMMERCIAL + DPConst.REFERRER_PREFIX, localReferrer)
        val activator = Activator.getInstance(wwkk.app().applicationContext)
        // Registering before the token check means the listener is already in place if no token
        // exists yet.
        activator.registerActivateListener(mTokenListener)
        if (TokenProvider.checkToken(wwkk.app())) {
            // When a token already exists, the listener is removed and cleared, so this direct
            // call is the upload path.
            activator.unregisterActivateListener(mTokenListener)
            mTokenListener = null
            uploadAction()
        }
    }

    private fun uploadAction() {
        val body = HashMap<String, String>()
        // A null referrer is sent as an empty string.
        body[StringFog.decrypt("")] = localReferrer ?: ""
        wwkk.http()
            .post(StringFog.decrypt(""),
                body, object : HttpClientCallback<Any>() {

                    // Failures are dropped, so no version code is stored and no event is recorded.
                    override fun onError(e: Exception) {
                    }

                    override fun onResponse(code: Int, json: String?) {
                        // Only a 200 stores the version code, while every other code still reaches
                        // the recording below.
                        if (code == 200) {
                            SharePreUtils.getInstance()
                                .putInt(StringFog.decrypt(""), Utils.getVersionCode(wwkk.app()))
                        }
                        val params: HashMap<String, Any> = HashMap()
                        params[StringFog.decrypt("")] = Utils.transferLongToDate(
                            StringFog.decrypt(""),
                            System.currentTimeMillis()
                        )
                        params[StringFog.decrypt("")] = code
                        wwkk.dp().record(
                            StringFog.decrypt(""),
                            params
                        )
                    }
                })
    }
}
