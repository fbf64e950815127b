/*
 * Saves the trimmed text of the edit field as both the old and the current activation token. It
 * also writes that text into a separate preferences file and then refreshes the debug list.
 */
package com.dorvitec.business.func.debug

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.widget.AppCompatEditText
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk
import com.dorvitec.business.config.SettingId
import com.dorvitec.business.utils.SharePreUtils

internal class TokenEditConfirmListener(private val editText: AppCompatEditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Empty input is not rejected, so a blank field is stored as an empty token in all three
        // places.
        val token = editText.text.toString().trim { it <= ' ' }
        SharePreUtils.getInstance().setStringValue(SettingId.ACTIVATE_OLD_TOKEN, token)
        SharePreUtils.getInstance().setStringValue(SettingId.ACTIVATE_TOKEN, token)
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        wwkk.app().getSharedPreferences(StringFog.decrypt(""), Context.MODE_PRIVATE)
            .edit()
            .putString(StringFog.decrypt(""), token)
            .apply()
        WKBLocalActivity.updateList()
    }

}
