/*
 * Reports a package as present when PackageManager returns its ApplicationInfo, and as absent on
 * NameNotFoundException. checkFacebookExist applies this to the name held in facebookPkgName.
 */
package com.dorvitec.business.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog

object CheckApkExist {
    private var facebookPkgName: String = StringFog.decrypt("")

    init {
        facebookPkgName = StringFog.decrypt("")
    }

    fun checkApkExist(context: Context, packageName: String): Boolean {
        // An empty name returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false
        } else {
            try {
                context.packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }
    }

    fun checkFacebookExist(context: Context): Boolean {
        return checkApkExist(context, facebookPkgName)
    }

}
