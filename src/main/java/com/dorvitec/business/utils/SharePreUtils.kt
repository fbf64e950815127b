/*
 * Caches preference values in one in-memory map per type and persists them to SharedPreferences.
 * Reads check the matching map first, fall back to the preference file, and cache what they find.
 * The put methods and removeKey update the map at once and queue the disk write on a background
 * HandlerThread, which commits the writes in queue order. The set*Value methods instead commit on
 * the calling thread, then reopen the file named PREFERENCES_NAME and pass it to the handler
 * through a queued message. One shared instance is created lazily.
 */
package com.dorvitec.business.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.config.SettingConst
import com.dorvitec.business.config.SettingId
import com.dorvitec.business.wwkk

/**
 * 共享参数管理工具<br></br>
 * 优化点：<br></br>
 * 1. 避免频繁读写文件<br></br>
 * 2. 使用缓存机制<br></br>
 */
class SharePreUtils private constructor(context: Context) {

    companion object {
        /**
         * Volatile so the unlocked first check in getInstance sees an instance that another thread
         * has fully built.
         */
        @Volatile
        private var sInstance: SharePreUtils? = null
        /**
         * Set to true once, inside the lock, right after the first instance is built; nothing
         * resets it.
         */
        private var isInitialized = false
        private fun setInitialized(initialized: Boolean) {
            isInitialized = initialized
        }

        fun isInitialized(): Boolean {
            return isInitialized
        }

        /**
         * Uses the Context returned by wwkk.app().
         */
        @JvmStatic
        fun getInstance(): SharePreUtils = getInstance(
                wwkk.app())

        /**
         * Double-checked locking: only the first call's context is used, and later calls ignore
         * their argument.
         */
        @JvmStatic
        fun getInstance(context: Context): SharePreUtils {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = SharePreUtils(
                            context)
                        setInitialized(true)
                    }
                }
            }
            // Non-null here because this call or an earlier call has assigned it.
            return sInstance!!
        }


        /**
         * Key strings exposed as static fields for Java callers; of these constants, only
         * PREFERENCES_NAME is read inside this class.
         */
        @JvmField
        val APPSFLYER_NEXT_ACTIVE_TIME =
            StringFog.decrypt("")
        //最后活跃成功上报时间
        @JvmField
        val WKBASE_LAST_ACTIVATE_SUCCESS_TIME =
            StringFog.decrypt("")
        @JvmField
        val FIRST_INSTALL_TIME =
            StringFog.decrypt("")

        @JvmField
        val EFFECTIVE_OPEN =
            StringFog.decrypt("")

        @JvmField
        val CATEGORY_RETENTION_REPORTED =
            StringFog.decrypt("")

        //谷歌广告id
        @JvmField
        val ADVERTISING_ID =
            StringFog.decrypt("")
        //默认SharedPreferences文件名
        @JvmField
        val PREFERENCES_NAME =
            StringFog.decrypt("")
    }


    /**
     * Replaced in updatePreferences after every set*Value write, so later reads go to the file
     * named PREFERENCES_NAME.
     */
    private var mPrefs: SharedPreferences = context.getSharedPreferences(
        StringFog.decrypt(""), Context.MODE_PRIVATE)
    /**
     * Its looper thread starts here, so every put and removeKey write is committed in order, away
     * from the caller's thread.
     */
    private val mHandler: SharedPreferenceHandler =
        SharedPreferenceHandler(
            HandlerThread(StringFog.decrypt("")).apply { start() }.looper, mPrefs)

    /**
     * A key mapped to null means it was removed: contains then reports false and the getters
     * return their default without reading the file.
     */
    private val mLongMap: MutableMap<String, Long?> = HashMap()
    /**
     * Keys are nullable here because setIntValue(String?) stores its key as given.
     */
    private val mIntMap: MutableMap<String?, Int?> = HashMap()
    private val mStringMap: MutableMap<String?, String?> = HashMap()
    private val mBoolMap: MutableMap<String, Boolean?> = HashMap()

    /**
     * The first map that holds the key decides, checked in the order long, int, string, boolean.
     * For example, after removeKey("a"), all four maps hold "a" mapped to null, so the result is
     * false even before the background removal has been committed.
     */
    fun contains(key: String): Boolean {
        if (mLongMap.containsKey(key)) {
            return mLongMap[key] != null
        }
        if (mIntMap.containsKey(key)) {
            return mIntMap[key] != null
        }
        if (mStringMap.containsKey(key)) {
            return mStringMap[key] != null
        }
        return if (mBoolMap.containsKey(key)) {
            mBoolMap[key] != null
        } else mPrefs.contains(key)
    }

    /**
     * Stores null instead of deleting the entries, so the cache hides the old stored value until
     * the handler commits the removal.
     */
    fun removeKey(key: String): SharePreUtils {
        mIntMap[key] = null
        mLongMap[key] = null
        mStringMap[key] = null
        mBoolMap[key] = null
        mHandler.remove(key)
        return this
    }

    /**
     * The cache is updated synchronously, so getBoolean sees the new value at once even while the
     * disk write is still queued.
     */
    fun putBoolean(key: String, value: Boolean): SharePreUtils {
        mBoolMap[key] = value
        mHandler.sendBoolean(key, value)
        return this
    }

    /**
     * A cache miss stores whatever the file returns, including the default. For example,
     * getBoolean("k", true) on a missing key caches true, so a later getBoolean("k", false) also
     * returns true.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        if (mBoolMap.containsKey(key)) {
            return mBoolMap[key] ?: defaultValue
        }
        val stored = mPrefs.getBoolean(key, defaultValue)
        mBoolMap[key] = stored
        return stored
    }

    fun putInt(key: String, value: Int): SharePreUtils {
        mIntMap[key] = value
        mHandler.sendInt(key, value)
        return this
    }

    /**
     * Same caching rule as getBoolean: on a miss, the value read (or the default) is kept in
     * mIntMap.
     */
    fun getInt(key: String, defaultValue: Int): Int {
        if (mIntMap.containsKey(key)) {
            return mIntMap[key] ?: defaultValue
        }
        val stored = mPrefs.getInt(key, defaultValue)
        mIntMap[key] = stored
        return stored
    }

    fun putLong(key: String, value: Long): SharePreUtils {
        mLongMap[key] = value
        mHandler.sendLong(key, value)
        return this
    }

    /**
     * Same caching rule as getBoolean, applied to mLongMap.
     */
    fun getLong(key: String, defaultValue: Long): Long {
        if (mLongMap.containsKey(key)) {
            return mLongMap[key] ?: defaultValue
        }
        val stored = mPrefs.getLong(key, defaultValue)
        mLongMap[key] = stored
        return stored
    }

    /**
     * A null value is cached as null, so contains(key) reports false afterward.
     */
    fun putString(key: String, value: String?): SharePreUtils {
        mStringMap[key] = value
        mHandler.sendString(key, value)
        return this
    }

    /**
     * A miss caches the default as well, so a null default makes later contains checks return
     * false.
     */
    fun getString(key: String, defaultValue: String?): String? {
        if (mStringMap.containsKey(key)) {
            return mStringMap[key] ?: defaultValue
        }
        val stored = mPrefs.getString(key, defaultValue)
        mStringMap[key] = stored
        return stored
    }

    fun setIntValue(key: SettingId, value: Int) {
        setIntValue(getKey(key), value)
    }

    /**
     * A null key returns null, not the default. For a key not yet known, it tries an app resource
     * and then the default, and that result is not cached, so each call repeats the lookup.
     */
    fun getStringValue(key: String?, defaultValue: String?): String? {
        if (key == null) {
            return null
        }
        return if (contains(key)) {
            getString(key, defaultValue)
        } else {
            val value = getDefaultValueFromRes(wwkk.app(), key)
            value as String? ?: defaultValue
        }
    }

    fun setStringValue(key: SettingId, value: String?) {
        setStringValue(getKey(key), value)
    }

    /**
     * Falls back to 0 when neither the cache, the file nor a resource has the key.
     */
    fun getIntValue(key: SettingId): Int {
        return getIntValue(getKey(key), 0)
    }

    /**
     * Falls back to SettingConst.EMPTY_STRING instead of null.
     */
    fun getStringValue(key: SettingId): String? {
        return getStringValue(getKey(key), SettingConst.EMPTY_STRING)
    }

    /**
     * Runs on the background looper and keeps its own preference reference. That reference is
     * swapped through a queued message, so writes queued before a swap go to the old object and
     * writes queued after it go to the new one.
     */
    private class SharedPreferenceHandler(looper: Looper, sharedPreferences: SharedPreferences?) : Handler(looper) {
        private var sharedPreferences: SharedPreferences? = sharedPreferences
        /**
         * Written on the caller's thread and read when MSG_UPDATE_PREFERENCE is handled.
         */
        private var mUpdatedSharedPreferences: SharedPreferences? = null
        internal fun updateSharedPreferences(sharedPreferences: SharedPreferences?) {
            mUpdatedSharedPreferences = sharedPreferences
            sendEmptyMessage(MSG_UPDATE_PREFERENCE)
        }

        /**
         * Write messages are dropped when there is no preference object or when the key is missing
         * or empty. A failing write is printed and skipped, so the cache can then differ from the
         * file.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_PREFERENCE) {
                sharedPreferences = mUpdatedSharedPreferences
            } else {
                if (sharedPreferences == null) {
                    return
                }
                val data = msg.data
                if (data != null) {
                    val key = data.getString(EXTRA_KEY)
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            when (msg.what) {
                                MSG_REMOVE -> {
                                    sharedPreferences!!.edit().remove(key).commit()
                                }
                                MSG_SET_LONG -> {
                                    // Bundle getters return 0, null or false when the value is
                                    // absent.
                                    val longVal = data.getLong(EXTRA_VALUE)
                                    sharedPreferences!!.edit().putLong(key, longVal).commit()
                                }
                                MSG_SET_INT -> {
                                    val intValue = data.getInt(EXTRA_VALUE)
                                    sharedPreferences!!.edit().putInt(key, intValue).commit()
                                }
                                MSG_SET_STRING -> {
                                    val strVal = data.getString(EXTRA_VALUE)
                                    sharedPreferences!!.edit().putString(key, strVal).commit()
                                }
                                MSG_SET_BOOL -> {
                                    val boolVal = data.getBoolean(EXTRA_VALUE)
                                    sharedPreferences!!.edit().putBoolean(key, boolVal).commit()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * Each sender builds a fresh Message whose Bundle carries the key and, for the setters,
         * the value.
         */
        internal fun remove(key: String) {
            sendMessage(Message().apply {
                what = MSG_REMOVE
                data = Bundle().apply {
                    putString(EXTRA_KEY, key)
                }
            })
        }

        internal fun sendLong(key: String, value: Long) {
            sendMessage(Message().apply {
                what = MSG_SET_LONG
                data = Bundle().apply {
                    putString(EXTRA_KEY, key)
                    putLong(EXTRA_VALUE, value)
                }
            })
        }

        internal fun sendInt(key: String, value: Int) {
            sendMessage(Message().apply {
                what = MSG_SET_INT
                data = Bundle().apply {
                    putString(EXTRA_KEY, key)
                    putInt(EXTRA_VALUE, value)
                }
            })
        }

        internal fun sendString(key: String, value: String?) {
            sendMessage(Message().apply {
                what = MSG_SET_STRING
                data = Bundle().apply {
                    putString(EXTRA_KEY, key)
                    putString(EXTRA_VALUE, value)
                }
            })
        }

        internal fun sendBoolean(key: String, value: Boolean) {
            sendMessage(Message().apply {
                what = MSG_SET_BOOL
                data = Bundle().apply {
                    putString(EXTRA_KEY, key)
                    putBoolean(EXTRA_VALUE, value)
                }
            })
        }

        companion object {
            private val EXTRA_KEY =
                StringFog.decrypt("")
            private val EXTRA_VALUE = StringFog.decrypt("")
            /**
             * Code 1 swaps the preference object; codes 2 to 6 are writes that handleMessage
             * dispatches by type.
             */
            private const val MSG_UPDATE_PREFERENCE = 1
            private const val MSG_REMOVE = 2
            private const val MSG_SET_LONG = 3
            private const val MSG_SET_INT = 4
            private const val MSG_SET_STRING = 5
            private const val MSG_SET_BOOL = 6
        }

    }

    /**
     * Unlike putInt, this commits on the calling thread before returning.
     */
    private fun setIntValue(key: String?, value: Int) {
        mIntMap[key] = value
        val editor = mPrefs.edit()
        editor.putInt(key, value)
        writeBack(editor)
    }

    fun setStringValue(key: String?, value: String?) {
        mStringMap[key] = value
        val editor = mPrefs.edit()
        editor.putString(key, value)
        writeBack(editor)
    }

    /**
     * Builds a fully qualified resource name from the package name and key, because getIdentifier
     * is given no default package. It then tries three lookups in turn, reading the result as an
     * integer, a string and then a boolean. An id of 0 means not found, and the method returns
     * null if all three lookups fail.
     */
    private fun getDefaultValueFromRes(context: Context, name: String): Any? {
        var value: Any? = null
        val packageName = wwkk.app().packageName
        val keyName = packageName + StringFog.decrypt("") + name
        val resources: Resources = context.resources
        try {
            val indexInt = resources.getIdentifier(keyName, StringFog.decrypt(""), null)
            if (indexInt > 0) {
                value = resources.getInteger(indexInt)
            } else {
                val indexString = resources.getIdentifier(keyName, StringFog.decrypt(""), null)
                if (indexString > 0) {
                    value = context.getString(indexString)
                } else {
                    val indexBoolean = resources.getIdentifier(keyName, StringFog.decrypt(""), null)
                    if (indexBoolean > 0) {
                        value = resources.getBoolean(indexBoolean)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Commits synchronously, then reopens the preference file.
     */
    private fun writeBack(editor: SharedPreferences.Editor) {
        editor.commit()
        updatePreferences(wwkk.app())
    }

    /**
     * A null key yields 0 whatever the default is.
     */
    private fun getIntValue(key: String?, defaultValue: Int): Int {
        return if (key == null) {
            0
        } else {
            if (contains(key)) {
                getInt(key, defaultValue)
            } else {
                val value = getDefaultValueFromRes(wwkk.app(), key)
                value as Int? ?: defaultValue
            }
        }
    }

    /**
     * Reassigns mPrefs and queues the same object for the handler, so the cached reads and the
     * background writes use one file.
     */
    private fun updatePreferences(context: Context) {
        val currentPreferences = wwkk.app().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        mPrefs = currentPreferences
        mHandler.updateSharedPreferences(currentPreferences)
    }

    /**
     * A null SettingId gives a null key.
     */
    private fun getKey(key: SettingId?): String? {
        return key?.baseKey
    }


    /**
     * Joins filePath and keyName into one key in the same preference file; it does not open a
     * separate file per path.
     */
    fun getBooleanValue(filePath: String, keyName: String, defaultValue: Boolean): Boolean {
        return getBoolean(filePath + StringFog.decrypt("") + keyName, defaultValue)
    }

    fun setBooleanValue(filePath: String, keyName: String, value: Boolean) {
        putBoolean(filePath + StringFog.decrypt("") + keyName, value)
    }

}
