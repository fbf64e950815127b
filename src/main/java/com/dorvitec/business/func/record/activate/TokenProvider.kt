/*
 * Reports whether a valid activation token exists and queues callbacks until one does. The token
 * comes from a set delegate, or otherwise from shared preferences. If the token is missing or the
 * app version changed since the last activation, Activator is told to activate. Callers passed to
 * tokenValidAction share one listener, which runs every queued callback once a token arrives, or
 * runs them right away if the token is already valid.
 */
package com.dorvitec.business.func.record.activate

import android.content.Context
import android.text.TextUtils
import com.dorvitec.business.config.SettingId
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk
import java.util.concurrent.CopyOnWriteArrayList

object TokenProvider {
    interface TokenValidActionCallBack {
        fun onSuccess()
    }

    /**
     * Callbacks still waiting for a token. The list is created lazily, and each entry is removed
     * once its onSuccess has run.
     */
    private var callBacks: CopyOnWriteArrayList<TokenValidActionCallBack>? = null
    /**
     * One listener is shared by all waiting callbacks. It is cleared after it fires or after an
     * immediate success, so the next request registers a fresh one.
     */
    private var mTokenListener: Activator.OnTokenAvailable? = null

    private var mDelegate: ITokenProviderDelegate? = null

    fun setTokenProviderDelegate(delegate: ITokenProviderDelegate) {
        mDelegate = delegate
    }

    fun getToken(context: Context?): String? {
        return if (mDelegate != null) {
            mDelegate!!.getToken(context!!)
        } else SharePreUtils.getInstance()
            .getStringValue(SettingId.ACTIVATE_TOKEN)
    }

    fun checkToken(context: Context?): Boolean {
        if (mDelegate != null) {
            return mDelegate!!.checkToken(context!!)
        }
        // With no delegate, a missing token or a version change starts activation and returns
        // false.
        if (TextUtils.isEmpty(getToken(context)) || isUpgrade(context)) {
            Activator.getInstance(context!!).activate()
            return false
        }
        return true
    }

    fun isUpgrade(context: Context?): Boolean {
        val versionCode = Utils.getVersionCode(context!!)
        val lastActivateVersionCode =
            SharePreUtils.getInstance(context).getIntValue(SettingId.LAST_ACTIVATE_VERSION)
        // A stored 0 means no activation was recorded, so this returns false. A stored 12 with a
        // current version of 13 returns true.
        return lastActivateVersionCode != 0 && versionCode != lastActivateVersionCode
    }

    @Synchronized
    fun tokenValidAction(back: TokenValidActionCallBack?) {
        if (back == null) return
        if (callBacks == null) {
            callBacks = CopyOnWriteArrayList()
        }
        callBacks!!.add(back)
        if (mTokenListener == null) {
            // 激活完成后通知并移除所有等待中的回调
            mTokenListener = object : Activator.OnTokenAvailable {
                override fun onTokenAvailable(token: String) {
                    mTokenListener = null
                    if (callBacks != null) {
                        for (callBack in callBacks!!) {
                            callBack.onSuccess()
                            callBacks!!.remove(callBack)
                        }
                    }
                }
            }
        }
        // The listener is registered before checkToken, so it is already in place if checkToken
        // starts activation.
        val activator = Activator.getInstance(wwkk.app().applicationContext)
        activator.registerActivateListener(mTokenListener)
        if (checkToken(wwkk.app())) {
            activator.unregisterActivateListener(mTokenListener)
            mTokenListener = null
            // Removing entries inside the loop works because CopyOnWriteArrayList iterates over a
            // snapshot.
            for (callBack in callBacks!!) {
                callBack.onSuccess()
                callBacks!!.remove(callBack)
            }
        }
    }

    @Synchronized
    fun removeTokenValidAction(back: TokenValidActionCallBack): Boolean {
        var isDeleted = false
        if (callBacks != null) {
            // Returns false if the list was never created or the callback has already fired and
            // been removed.
            isDeleted = callBacks!!.remove(back)
        }
        return isDeleted
    }
}
