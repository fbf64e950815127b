/*
 * Resolves deferred deep links from two sources. One is the install referrer, whose key/value
 * pairs are parsed again on every read of installReferrerData. The other is Facebook's deferred
 * app link, fetched asynchronously in init. targetUri prefers the referrer's target URL over the
 * Facebook URI, and handleDeferredDeepLink tries them in the same order. Each link is launched at
 * most once, through an Intent that carries only the URI, until resetHandleState clears the
 * started flags; init also calls it.
 */
package com.dorvitec.business.func.applink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.facebook.applinks.AppLinkData
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorvitec.business.wwkk
import com.dorvitec.business.func.referrer.InstallReferrer

class AppLinkManagerImpl private constructor() : AppLinkManager {
    /**
     * Returns null when the referrer lacks the target key or its value is empty; Uri.parse does
     * not validate the string.
     */
    private fun getAdWordsDeferredAppLinkTargetUri(): Uri? {
        val targetUrl = installReferrerData[REFERRER_DATA_TARGET_URL_KEY]
        if (targetUrl.isNullOrEmpty()) {
            return null
        }

        return Uri.parse(targetUrl)
    }


    /**
     * facebook app link
     */
    private var facebookDeferredAppLinkTargetUri: Uri? = null
    private var isAdWordsDeferredAppLinkTargetUriStarted = false // 是否已经处理过AdWords渠道的AppLink的路由
    private var isFacebookDeferredAppLinkTargetUriStarted = false // 是否已经处理过Facebook渠道的AppLink的路由
    override fun init() {
        resetHandleState()
        AppLinkData.fetchDeferredAppLinkData(
            wwkk.app(),
            object : AppLinkData.CompletionHandler {
                // This callback may arrive after a handleDeferredDeepLink call; until it stores a
                // URI, the Facebook branch returns false.
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    if (appLinkData != null) {
                        val targetUri = appLinkData.targetUri
                        wwkk.log(TAG, StringFog.decrypt("") + targetUri)
                        // A null or blank URI leaves the field unchanged, so an empty fetch result
                        // never clears an earlier link.
                        if (targetUri != null && !TextUtils.isEmpty(targetUri.toString())) {
                            facebookDeferredAppLinkTargetUri = targetUri
                        }
                    } else {
                        wwkk.log(TAG, StringFog.decrypt(""))
                    }
                }
            })
    }

    override val targetUri : Uri?
        get() = getAdWordsDeferredAppLinkTargetUri() ?: facebookDeferredAppLinkTargetUri

    override fun handleDeferredDeepLink(context: Context): Boolean {
        // Because || short-circuits, the Facebook link is tried only when the referrer link is
        // missing, already started or failed to launch.
        return handleAdWordsDeferredAppLinkTargetUrl(context) || handleFacebookDeferredAppLinkTargetUrl(context)
    }

    /**
     * 获取referrer中的参数
     * @return 参数
     */
    override val installReferrerData: HashMap<String, String>
        get() {
            val retVal = HashMap<String, String>()
            val referrer: String? = InstallReferrer.installReferrer
            if (TextUtils.isEmpty(referrer)) {
                return retVal
            }
            // The referrer is split into pairs and each pair into key and value, dropping trailing
            // empty pieces. A pair with fewer than two pieces is skipped, pieces past the second
            // are ignored, and a repeated key keeps its last value.
            val features = referrer!!.split(Regex(StringFog.decrypt(""))).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (feature in features) {
                val kv =
                    feature.split(Regex(StringFog.decrypt(""))).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (kv.size >= 2) {
                    retVal[kv[0]] = kv[1]
                }
            }
            return retVal
        }

    private fun handleAdWordsDeferredAppLinkTargetUrl(context: Context): Boolean {
        if (isAdWordsDeferredAppLinkTargetUriStarted) {
            wwkk.log(TAG, StringFog.decrypt(""))
            return false
        }
        val targetUrl = installReferrerData[REFERRER_DATA_TARGET_URL_KEY]
        if (targetUrl.isNullOrEmpty()) {
            return false
        }
        val newIntent = Intent()
        return try {
            newIntent.data = Uri.parse(targetUrl)

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(newIntent)
            // The flag is set only after startActivity returns, so a failed launch can be retried
            // on the next call.
            isAdWordsDeferredAppLinkTargetUriStarted = true
            true
        } catch (e: Exception) {
            wwkk.loge(TAG, StringFog.decrypt("") + targetUrl)
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

    private fun handleFacebookDeferredAppLinkTargetUrl(context: Context): Boolean {
        if (isFacebookDeferredAppLinkTargetUriStarted) {
            wwkk.log(TAG, StringFog.decrypt(""))
            return false
        }
        if (facebookDeferredAppLinkTargetUri == null) {
            return false
        }
        val newIntent = Intent()
        newIntent.data = facebookDeferredAppLinkTargetUri
        try {
            if (context !is Activity) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(newIntent)
            isFacebookDeferredAppLinkTargetUriStarted = true
            return true
        } catch (e: Exception) {
            wwkk.loge(TAG, StringFog.decrypt("") + facebookDeferredAppLinkTargetUri)
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return false
    }

    /**
     * Only the started flags are reset; the stored Facebook URI and the referrer data stay, so the
     * same links can launch again.
     */
    override fun resetHandleState() {
        isAdWordsDeferredAppLinkTargetUriStarted = false
        isFacebookDeferredAppLinkTargetUriStarted = false
    }


    companion object {
        private val TAG = StringFog.decrypt("")
        private val REFERRER_DATA_TARGET_URL_KEY = StringFog.decrypt("")
        /**
         * Double-checked creation under the companion lock, so repeated calls register one
         * instance.
         */
        fun registerInstance() {
            wwkk.Ext.setAppLinkManager(
                instance ?: synchronized(this) {
                    instance ?: AppLinkManagerImpl().also { instance = it }
                }
            )
        }
        @Volatile
        private var instance: AppLinkManagerImpl? = null
    }
}
