/*
 * Opens a second dialog for typing a custom server address, prefilled with the saved debug
 * address. On confirm, the trimmed address is saved under the debug key and set as the account's
 * davinci domain. The stored activation tokens are then cleared, the exit dialog is shown, and a
 * token check starts.
 */
package com.dorvitec.business.func.debug

import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk
import com.dorvitec.business.base.AccountConfig
import com.dorvitec.business.config.SettingId
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils

internal class ServerCustomAddressListener(private  val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The list dialog that fired this click is closed before the input dialog opens.
        dialog.dismiss()
        val editText = AppCompatEditText(context)
        editText.setText(SharePreUtils.getInstance().getString(DavinciHelper.WKBASE_DEBUG_CUSTOM_SERVER, ""))
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        val dp16 = Utils.dp2px(context, 16f)
        editText.setPadding(dp16, dp16, dp16, dp16)
        AlertDialog.Builder(context)
                .setTitle(StringFog.decrypt(""))
                .setView(editText)
                .setPositiveButton(StringFog.decrypt("")) { _, _ ->
                    val address = editText.text.toString().trim { it <= ' ' }
                    // Whitespace-only input trims to empty, so the button closes the dialog
                    // without saving, changing the domain or clearing tokens.
                    if (TextUtils.isEmpty(address)) {
                        return@setPositiveButton
                    }
                    SharePreUtils.getInstance().putString(DavinciHelper.WKBASE_DEBUG_CUSTOM_SERVER, address)
                    // davinci can be null, so an empty bean is created first and the apply block
                    // below then always has a target to set the domain on.
                    if (wwkk.account().davinci == null) {
                        wwkk.account().davinci = AccountConfig.DavinciBean()
                    }
                    wwkk.account().davinci?.apply {
                        this.domain = address
                    }
                    // After the domain changes, both tokens kept by SharePreUtils and the token in
                    // the separate preferences file are set to null.
                    SharePreUtils.getInstance(context).setStringValue(SettingId.ACTIVATE_OLD_TOKEN, null)
                    SharePreUtils.getInstance(context).setStringValue(SettingId.ACTIVATE_TOKEN, null)
                    wwkk.app().getSharedPreferences(StringFog.decrypt(""), Context.MODE_PRIVATE)
                            .edit()
                            .putString(StringFog.decrypt(""), null)
                            .apply()
                    // The exit dialog is shown before the token check is started with the same
                    // context.
                    WKBLocalActivity.showExitDialog(context)
                    TokenProvider.checkToken(context)
                    dialog.dismiss()
                }
                .show()
    }

}
