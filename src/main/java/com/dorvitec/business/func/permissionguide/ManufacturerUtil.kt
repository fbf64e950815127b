/*
 * Maps the device's Build.MANUFACTURER to one of a fixed set of decoded manufacturer constants by
 * substring match, logging the lowercased value first.
 */
package com.dorvitec.business.func.permissionguide

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.zalrelin.solitaire.makeover.game.StringFog

@SuppressLint("DefaultLocale")
object ManufacturerUtil{
    val MANUFACTURER_MEIZU = StringFog.decrypt("")
    val MANUFACTURER_XIAOMI = StringFog.decrypt("")
    val MANUFACTURER_HUAWEI = StringFog.decrypt("")
    val MANUFACTURER_OPPO = StringFog.decrypt("")
    val MANUFACTURER_LENOVO = StringFog.decrypt("")
    val MANUFACTURER_ZTE = StringFog.decrypt("")
    val MANUFACTURER_NONE = StringFog.decrypt("")
    val MANUFACTURER_SMARTISAN = StringFog.decrypt("")

    fun getManufactory(): String {
        // Only the device side is lowercased and contains is case-sensitive, so a constant with
        // uppercase letters could never match.
        val manufacturer = Build.MANUFACTURER.lowercase()
        Log.d(StringFog.decrypt(""), StringFog.decrypt("") + manufacturer)
        // Checks run in a fixed order and the first constant found in the name wins, so a name
        // containing two constants resolves to the earlier one. A name that matches none returns
        // MANUFACTURER_NONE.
        return if (manufacturer.contains(MANUFACTURER_MEIZU)) {
            MANUFACTURER_MEIZU
        } else if (manufacturer.contains(MANUFACTURER_XIAOMI)) {
            MANUFACTURER_XIAOMI
        } else if (manufacturer.contains(MANUFACTURER_HUAWEI)) {
            MANUFACTURER_HUAWEI
        } else if (manufacturer.contains(MANUFACTURER_OPPO)) {
            MANUFACTURER_OPPO
        } else if (manufacturer.contains(MANUFACTURER_LENOVO)) {
            MANUFACTURER_LENOVO
        } else if (manufacturer.contains(MANUFACTURER_ZTE)) {
            MANUFACTURER_ZTE

        } else if (manufacturer.contains(MANUFACTURER_SMARTISAN)) {
            MANUFACTURER_SMARTISAN

        } else {
            MANUFACTURER_NONE
        }


    }

}
