/*
 * Adapts the IPreference contract to one private SharedPreferences file named by the companion
 * constant. Each put opens its own editor and writes asynchronously with apply, so consecutive
 * puts are not batched. Each get returns the caller's default when the key is absent.
 * SharedPreferences has no double type, so doubles are kept as long bits.
 */
package com.dorvitec.business.func.opa

import android.content.Context
import android.content.SharedPreferences
import com.cloud.opa.platform.IPreference
import com.zalrelin.solitaire.makeover.game.StringFog

class PreferenceImpl(context: Context): IPreference {
    /**
     * Declared nullable, so every access goes through safe calls that fall back to the caller's
     * default value.
     */
    private val mSharedPreferences: SharedPreferences?

    init {
        mSharedPreferences =
            context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    override fun put(key: String, value: Boolean) {
        mSharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    override fun put(key: String, value: String) {
        mSharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    override fun put(key: String, value: Int) {
        mSharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    override fun put(key: String, value: Long) {
        mSharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    // Doubles are stored as their raw long bits.
    override fun put(key: String, value: Double) {
        mSharedPreferences?.edit()?.putLong(key, java.lang.Double.doubleToRawLongBits(value))
            ?.apply()
    }

    override fun get(key: String, defaultValue: Boolean): Boolean =
        mSharedPreferences?.getBoolean(key, defaultValue)?:defaultValue

    override fun get(key: String, defaultValue: String?): String? =
        mSharedPreferences?.getString(key, defaultValue)?:defaultValue

    override fun get(key: String, defaultValue: Int): Int =
        mSharedPreferences?.getInt(key, defaultValue)?:defaultValue

    override fun get(key: String, defaultValue: Long): Long =
        mSharedPreferences?.getLong(key, defaultValue)?:defaultValue

    /**
     * Reads the long with the default's raw bits as fallback and converts it back, so a missing
     * key yields exactly defaultValue and a stored 1.5 round-trips unchanged. A key written by
     * put(Long) would be reinterpreted as double bits.
     */
    override fun get(key: String, defaultValue: Double): Double =
        java.lang.Double.longBitsToDouble(
            mSharedPreferences?.getLong(
            key, java.lang.Double.doubleToRawLongBits(defaultValue)
        )?:java.lang.Double.doubleToRawLongBits(defaultValue))

    companion object {
        private val SHARED_PREFERENCE_NAME = StringFog.decrypt("")
    }
}
