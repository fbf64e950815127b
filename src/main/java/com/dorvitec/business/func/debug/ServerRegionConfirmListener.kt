/*
 * Applies the server region picked in a list dialog. It clears any custom server address, saves
 * the selected region and starts activation on a background thread. Activation mode 0 is used when
 * no token exists and mode 1 otherwise. The exit dialog is then shown.
 */
package com.dorvitec.business.func.debug

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.cloud.sdk.activate.ActivateClient
import com.dorvitec.business.locating.Region
import com.dorvitec.business.locating.Settings
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.SharePreUtils
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * Describe   : 选择服务器后的回调
 */
internal class ServerRegionConfirmListener(
    private val context: Context, private val serverRegionArray: Array<Region>,
    private val checkedItem: Ref.IntRef
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //先清空自定义的服务器地址
        SharePreUtils.getInstance().putString(DavinciHelper.WKBASE_DEBUG_CUSTOM_SERVER, "")
        // checkedItem is a shared IntRef, so this reads the latest selection rather than the one
        // at construction, and that index must lie within serverRegionArray.
        Settings.setServerRegion(context, serverRegionArray[checkedItem.element].region)
        // The exit dialog below is shown without waiting for this thread to finish activating.
        thread {
            val client = ActivateClient.getInstance()
            // 没有 token 时首次激活，否则重新激活
            if (TextUtils.isEmpty(client.token)) {
                client.activate(context.applicationContext, 0)
            } else {
                client.activate(context.applicationContext, 1)
            }
        }
        WKBLocalActivity.showExitDialog(context)
        dialog.dismiss()
    }

}
