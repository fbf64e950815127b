/*
 * A base activity that routes incoming intents through the push, opa and subclass handlers, both
 * in onCreate and in onNewIntent. Routing happens only for activities that are in the list built
 * by isLauncherActivity or that implement Handleable. Subclasses can opt out of the list check
 * through handleIntentIfLauncher and react through handleIntent and shouldFinish. onCreate also
 * caches and logs a Firebase token and records loyalty events through the appsflyer helper.
 */
package com.dorvitec.business.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.iid.FirebaseInstanceId
import com.dorvitec.business.func.firebase.push.FPushUtil
import com.dorvitec.business.func.firebase.push.Handleable
import com.dorvitec.business.func.opa.WKBaseOpaHandler
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.wwkk

import java.util.ArrayList

open class WKBaseActivity : AppCompatActivity() {

    open fun handleIntent(intent: Intent): Boolean {
        return false
    }

    open fun handleIntentIfLauncher(): Boolean {
        return true
    }

    open fun shouldFinish() {

    }

    open fun getAdditionalPageInfo(): MutableMap<String, Any>? {
        return null
    }

    private fun isLauncherActivity(): Boolean {
        // The list is built once per process in the companion. It queries this package's
        // activities for one action under two categories in turn. An activity matching both is
        // added twice, which contains does not mind.
        if (mLauncherActivityList == null) {
            mLauncherActivityList = arrayListOf()
            val intent = Intent(StringFog.decrypt(""))
            intent.addCategory(StringFog.decrypt(""))
            intent.setPackage(packageName)
            val resolveInfos = packageManager.queryIntentActivities(intent, 0)
            for (info in resolveInfos) {
                mLauncherActivityList?.add(info.activityInfo.name)
            }
            // Also collect activities resolved under a second category
            intent.removeCategory(StringFog.decrypt(""))
            intent.addCategory(StringFog.decrypt(""))
            val resolveInfos2 = packageManager.queryIntentActivities(intent, 0)
            for (info in resolveInfos2) {
                mLauncherActivityList?.add(info.activityInfo.name)
            }
        }
        return mLauncherActivityList?.contains(componentName.className) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dispatch runs before super.onCreate, so handlers and shouldFinish act on the launch
        // intent before the activity's own setup.
        if (handleIntentIfLauncher() && isLauncherActivity()) {
            dispatchIntent(intent, true)
        } else if (this is Handleable) {
            dispatchIntent(intent, true)
        }
        super.onCreate(savedInstanceState)

        logFirebaseToken()

        wwkk.appsflyer().loyalUserRecordReal()
        wwkk.appsflyer().loyalUserRecordRealIn30Days()
    }

    private fun logFirebaseToken() {
        // The token saved in preferences comes first; Firebase is asked only when that is empty. A
        // non-null answer is saved, so later launches skip the call.
        var token =
            SharePreUtils.getInstance().getStringValue(FPushUtil.SHARE_PFS_KEY, "")
        if (TextUtils.isEmpty(token)) {
            token = FirebaseInstanceId.getInstance().token
            if (token != null) {
                SharePreUtils.getInstance().putString(FPushUtil.SHARE_PFS_KEY, token)
            }

        }
        //打印token
        if (!TextUtils.isEmpty(token)) {
            wwkk.logw(StringFog.decrypt("") + token)
        }

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (handleIntentIfLauncher() && isLauncherActivity()) {
            dispatchIntent(intent, false)
        } else if (this is Handleable) {
            dispatchIntent(intent, false)
        }
    }

    /**
     * Every handler runs even after an earlier one returns true: FPushUtil first, then the opa
     * handler when init.isOpa is true, then the subclass hook. Each call is placed before the OR,
     * so it is never short-circuited.
     */
    private fun dispatchIntent(intent: Intent, launchWithAction: Boolean) {
        var isHandled = FPushUtil.handleIntent(this, intent)
        if (wwkk.account().init?.isOpa==true) {
            isHandled = WKBaseOpaHandler.processIntent(this, intent) || isHandled
        }
        isHandled = handleIntent(intent) || isHandled

        // shouldFinish fires only on the onCreate path, so a handled onNewIntent leaves the
        // activity running.
        if (isHandled && launchWithAction) {
            shouldFinish()
        }
        if (wwkk.account().init?.isOpa==true) {
            wwkk.opa().processFCMMixData(intent)
        }

    }

    companion object {

        private var mLauncherActivityList: ArrayList<String>? = null
    }
}
