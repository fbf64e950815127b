/*
 * Stores the region code chosen by ServerLocator as an int in private SharedPreferences, so it
 * survives restarts.
 */
package com.dorvitec.business.locating

import android.content.Context
import android.content.SharedPreferences

import com.zalrelin.solitaire.makeover.game.StringFog

object Settings {

    private val SETTINGS_FILE_NAME = StringFog.decrypt("")
    private val ACTIVATE_SERVER_REGION = StringFog.decrypt("")

    @JvmStatic
    fun setServerRegion(context: Context, serverRegion: Int) {
        val sharedPref = sharedPref(context)
        // commit writes synchronously, so a read made right afterwards sees the new value.
        sharedPref.edit().putInt(ACTIVATE_SERVER_REGION, serverRegion).commit()
    }

    @JvmStatic
    fun getServerRegion(context: Context, defValue: Int): Int {
        val sharedPref = sharedPref(context)
        // defValue is returned when no region has been saved yet.
        return sharedPref.getInt(ACTIVATE_SERVER_REGION, defValue)
    }

    private fun sharedPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE)
    }
}
