/*
 * Obtains a device activation token and keeps it in SharePreUtils. It gets the token either
 * through an injected IActivatorDelegate or through ActivateClient on a private handler thread.
 * The singleton's constructor carries any earlier token into the old-token setting on upgrade,
 * then starts the handler thread and registers a result listener with ActivateClient. activate()
 * refuses to overlap runs through isActivating, and both paths end in activateFinished, which
 * records a report, stores a new token and notifies OnTokenAvailable listeners. updateToken pushes
 * a token from outside through the same parse-and-store steps.
 */
package com.dorvitec.business.func.record.activate

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.text.TextUtils
import com.cloud.sdk.activate.ActivateClient
import com.cloud.sdk.activate.ActivateResult
import com.cloud.sdk.activate.IActivateListener
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.config.SettingId
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

class Activator private constructor(
    context: Context
) {
    private val mContext: Context

    /**
     * Set by activate and cleared when a delegate result arrives, or by runnable 3000 ms after any
     * finish; on the ActivateClient path, activate calls made in between are logged and dropped.
     */
    @Volatile
    var isActivating = false
    var activateAssist: ActivateAssist?= null
        private set

    private var mStartActivateTime: Long = 0
    private lateinit var mHandler: Handler
    private var mDelegate: IActivatorDelegate? = null

    interface OnTokenAvailable {
        fun onTokenAvailable(token: String)
    }

    /**
     * Guarded by its own monitor; notifyTokenAvailable copies it under the lock and calls
     * listeners outside it, so a listener may unregister itself during the callback.
     */
    private val mListeners = ArrayList<OnTokenAvailable>()

    /**
     * Called by ActivateClient; when the result or its token is null the client's current token is
     * used instead, and a missing error code becomes 0. A failure while recording the server
     * region is only printed and does not stop the finish.
     */
    private val mActivateListener: IActivateListener = object: IActivateListener {
        override fun onActivateResult(result: ActivateResult?) {
            isActivateComplete = true
            wwkk.Ext.setCurWKBaseInitStatus(wwkk.WKBaseInitStatus.COMPLETE)
            wwkk.loge(StringFog.decrypt(""))
            try {
                ServerLocator.recordServerRegion(true)
            }catch (e:Exception) {
                e.printStackTrace()
            }
            val token: String = result?.token ?: ActivateClient.getInstance().token
            activateFinished(token, result?.error ?: 0, result?.errorMessage)
        }
    }

    /**
     * Posted to mHandler by activateFinished 3 s after each finish, releasing the activate guard
     * even when the token was rejected.
     */
    internal var runnable = Runnable { isActivating = false }

    /**
     * On upgrade, the parsed login token becomes the old token, falling back to the stored
     * ACTIVATE_TOKEN; ACTIVATE_TOKEN is then cleared. mContext must be set before init, which uses
     * it.
     */
    init {
        mContext = context.applicationContext
        if (TokenProvider.isUpgrade(mContext)) {
            val oldToken = parseToken(wwkk.ibc().loginToken)
            if (!TextUtils.isEmpty(oldToken)) {
                SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_OLD_TOKEN, oldToken)
            } else {
                val token = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_TOKEN)
                if (!TextUtils.isEmpty(token)) {
                    SharePreUtils.getInstance().setStringValue(SettingId.ACTIVATE_OLD_TOKEN, token)
                }
            }
            SharePreUtils.getInstance().setStringValue(SettingId.ACTIVATE_TOKEN, null)
        }
        init(mContext)
    }

    // 1 when an old token is stored, otherwise 0
    private fun getActivateType(): Int {
        val oldToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_OLD_TOKEN)
        if (!TextUtils.isEmpty(oldToken)) {
            return 1
        }
        return 0
    }

    fun setDelegate(delegate: IActivatorDelegate) {
        mDelegate = delegate
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per token.
     */
    fun registerActivateListener(onTokenAvailable: OnTokenAvailable?) {
        synchronized(mListeners) {
            if (onTokenAvailable != null && !mListeners.contains(onTokenAvailable)) {
                mListeners.add(onTokenAvailable)
            }
        }
    }

    fun unregisterActivateListener(onTokenAvailable: OnTokenAvailable?) {
        synchronized(mListeners) {
            mListeners.remove(onTokenAvailable)
        }
    }

    private fun notifyTokenAvailable(token: String) {
        val listeners = synchronized(mListeners) {
            if (mListeners.size > 0) {
                mListeners.toTypedArray()
            }else {
                null
            }
        }
        listeners?.forEach {
            it.onTokenAvailable(token)
        }
    }

    private fun init(context: Context) {
        val handlerThread = HandlerThread(StringFog.decrypt(""))
        handlerThread.start()
        mHandler = Handler(handlerThread.looper)
        initActivate(context)
    }

    private fun initActivate(context: Context) {
        activateAssist = ActivateAssist(context)
        ActivateClient.getInstance().initialize(activateAssist!!, mActivateListener)
    }

    /**
     * Synchronized on the instance. With a delegate, the delegate runs on the caller's thread and
     * an empty returned token ends silently, with no report and no listener call; without one,
     * doActivate runs on the handler thread.
     */
    @Synchronized
    fun activate() {
        if (isActivating) {
            wwkk.loge(StringFog.decrypt(""))
            return
        }
        isActivating = true
        val delegate = mDelegate
        if (delegate != null) {
            mStartActivateTime = SystemClock.elapsedRealtime()
            wwkk.loge(StringFog.decrypt(""))
            delegate.activate(object: IActivatorDelegate.IActivateResult {
                override fun onResult(token: String) {
                    isActivating = false
                    wwkk.loge(StringFog.decrypt(""))
                    if (!TextUtils.isEmpty(token)) {
                        activateFinished(token, 0, null)
                    }
                }
            })
        } else {
            mHandler.post {
                doActivate()
            }
        }
    }

    /**
     * Type 0 means no old token and type 1 means one is stored; each records ACTIVATE_REQUEST, and
     * setupOldToken must run before activate so the client already holds the old token.
     */
    private fun doActivate() {
        mStartActivateTime = SystemClock.elapsedRealtime()
        wwkk.loge(StringFog.decrypt(""))
        val activateType = getActivateType()
        if (activateType == 0) {
            wwkk.dp().recordNoFireBase(DPConst.ACTIVATE_REQUEST, StringFog.decrypt(""))
        } else if (activateType == 1) {
            wwkk.dp().recordNoFireBase(DPConst.ACTIVATE_REQUEST, StringFog.decrypt(""))
        }
        setupOldToken(activateType)
        ActivateClient.getInstance().activate(mContext, activateType)
    }

    /**
     * Only reached for type 1, which requires a non-empty stored old token.
     */
    private fun setupOldToken(activateType: Int) {
        if (activateType == 0) {
            return
        }
        val oldToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_OLD_TOKEN)
        ActivateClient.getInstance().setToken(StringFog.decrypt("") + oldToken)
    }

    /**
     * The guard reset is scheduled first so that every outcome releases isActivating. A result
     * that is empty, or that parses to the stored old token (old "abc", parsed "abc"), is reported
     * as ACTIVATE_TOKEN_INVALID and stores nothing. Otherwise the new token is written as both
     * current and old token, so the next activation is type 1 and is compared against it.
     */
    @Synchronized
    private fun activateFinished(token: String?, error: Int, errorMessage: String?) {
        mHandler.postDelayed(runnable, 3000)
        val params = HashMap<String, Any>()
        if (TextUtils.isEmpty(token)) {
            params[StringFog.decrypt("")] = error
            params[StringFog.decrypt("")] = errorMessage ?: ""
            params[StringFog.decrypt("")] = SystemClock.elapsedRealtime() - mStartActivateTime
            wwkk.dp().recordNoFireBase(DPConst.ACTIVATE_TOKEN_INVALID, params)
            return
        }
        val oldToken = SharePreUtils.getInstance(mContext).getStringValue(SettingId.ACTIVATE_OLD_TOKEN)
        wwkk.loge(StringFog.decrypt(""))
        wwkk.loge(StringFog.decrypt(""))
        val newToken = parseToken(token)
        params[StringFog.decrypt("")] = newToken
        params[StringFog.decrypt("")] = oldToken ?: ""
        // Companion flag, set only by the ActivateClient listener, so a delegate-only run in this
        // process reports false.
        params[StringFog.decrypt("")] = isActivateComplete
        params[StringFog.decrypt("")] = SystemClock.elapsedRealtime() - mStartActivateTime
        if (TextUtils.isEmpty(newToken) || newToken == oldToken) {
            params[StringFog.decrypt("")] = error
            params[StringFog.decrypt("")] = errorMessage ?: ""
            wwkk.dp().recordNoFireBase(DPConst.ACTIVATE_TOKEN_INVALID, params)
            return
        }
        wwkk.dp().recordNoFireBase(DPConst.ACTIVATE_FINISH, params)
        val versionCode = Utils.getVersionCode(mContext)
        wwkk.loge(StringFog.decrypt(""), StringFog.decrypt("") + versionCode)
        SharePreUtils.getInstance(mContext).setIntValue(SettingId.LAST_ACTIVATE_VERSION, versionCode)
        SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_TOKEN, newToken)
        SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_OLD_TOKEN, newToken)
        SharePreUtils.getInstance(mContext).putLong(StringFog.decrypt(""), System.currentTimeMillis())
        notifyTokenAvailable(newToken)
    }

    // Picks the matching value out of a compound token; falls back to the whole input
    private fun parseToken(token: String?): String {
        if (TextUtils.isEmpty(token)) {
            return ""
        }
        var newToken = token?:""
        // The input is cut into segments and each segment into a key and a value; segments with
        // fewer than two parts are skipped. The first trimmed key that matches supplies the value;
        // if none matches, the whole input is kept, and the final replace strips a fixed substring
        // from whichever was chosen.
        val splits = newToken.split(StringFog.decrypt("").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (split in splits) {
            val subs = split.split(StringFog.decrypt("").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (subs.size > 1) {
                val oldLoginChannel = subs[0].trim { it <= ' ' }
                val oldLoginToken = subs[1].trim { it <= ' ' }
                if (StringFog.decrypt("") == oldLoginChannel) {
                    newToken = oldLoginToken
                    break
                }
            }
        }
        return newToken.replace(StringFog.decrypt(""), "")
    }

    fun updateToken(token: String) {
        val newToken = parseToken(token)
        if (!TextUtils.isEmpty(newToken)) {
            // A token equal to what TokenProvider already returns is ignored, so nothing is stored
            // and no listener is called.
            if (newToken == TokenProvider.getToken(wwkk.app())) return
            SharePreUtils.getInstance(mContext).setIntValue(SettingId.LAST_ACTIVATE_VERSION, Utils.getVersionCode(mContext))
            SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_TOKEN, newToken)
            SharePreUtils.getInstance(mContext).setStringValue(SettingId.ACTIVATE_OLD_TOKEN, newToken)
            // The settings are written on the caller's thread, but the client token update and
            // listener calls run on the handler thread after any task already queued there.
            mHandler.post {
                ActivateClient.getInstance().token = newToken
                notifyTokenAvailable(newToken)
            }
        }
    }

    companion object {
        @Volatile
        private var sIns: Activator? = null

        /**
         * Shared across the process and not volatile; written from the ActivateClient callback and
         * read inside activateFinished.
         */
        private var isActivateComplete = false

        /**
         * Double-checked locking over the volatile sIns; only the first caller's context is used,
         * and later contexts are ignored.
         */
        fun getInstance(context: Context): Activator{
            return sIns ?: synchronized(this) {
                sIns ?: Activator(context).also { sIns = it }
            }
        }
    }
}
