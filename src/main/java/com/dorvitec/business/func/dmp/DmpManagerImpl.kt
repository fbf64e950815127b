/*
 * Records the user's gender and age. Each record call sends an event through
 * wwkk.dp().recordByType and persists a value that the getters read back. The getters fall back to
 * UNKNOWN or null. The three public age overloads convert between age, age group and birthday, and
 * all of them finish in the internal recordAge. registerInstance publishes the single instance to
 * wwkk.Ext.dmpManager.
 */
package com.dorvitec.business.func.dmp

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk
import com.dorvitec.business.utils.SharePreUtils
import java.util.Calendar

/**
 * Description: 年龄、性别
 */
class DmpManagerImpl private constructor() : DmpManager {

    /**
     * These are read on every record call, as the usage type and the event path.
     */
    internal var PATH_GENDER: String = StringFog.decrypt("")
    internal var PATH_AGE: String = StringFog.decrypt("")
    internal var USAGE_TYPE_DMP: String = StringFog.decrypt("")

    override fun create() {}

    override fun init() {}

    override fun destroy() {

    }

    // -----------------性别部分----------------------

    override val gender: InfoData.Gender
        get() {
            // A missing value, or a stored name that no longer matches a Gender constant and makes
            // valueOf throw, gives UNKNOWN.
            val value = SharePreUtils.getInstance().getString(SF_KEY_GENDER, null)
            return if (value != null) {
                try {
                    InfoData.Gender.valueOf(value)
                } catch (ignore: IllegalArgumentException) {
                    InfoData.Gender.UNKNOWN
                }
            } else {
                InfoData.Gender.UNKNOWN
            }
        }

    override fun recordGender(gender: InfoData.Gender?) {
        // A null gender is sent and stored as UNKNOWN.
        val newGender = gender ?: InfoData.Gender.UNKNOWN
        val params = HashMap<String, Any>()
        params[StringFog.decrypt("")] = newGender.toString()
        params[StringFog.decrypt("")] = VERSION
        wwkk.dp().recordByType(USAGE_TYPE_DMP, PATH_GENDER, params)
        SharePreUtils.getInstance().putString(SF_KEY_GENDER, newGender.name)
    }


    // -----------------年龄部分----------------------

    override val birthday: InfoData.Birthday?
        get() {
            // A stored string that fails to parse is printed and treated as having no birthday.
            val value = SharePreUtils.getInstance().getString(SF_KEY_BIRTHDAY, null)
            if (value != null) {
                try {
                    return InfoData.Birthday.parse(value)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return null
        }

    override fun recordAge(age: Int) {
        val ageGroup = InfoData.AgeGroup.CREATE(age)
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // The birth year counts as age 1, so with current year Y and age 30 the stored birthday is
        // January 1 of Y-29.
        val birthdayYear = currentYear - age + 1
        recordAge(age, ageGroup, InfoData.Birthday(birthdayYear, 1, 1))
    }

    override fun recordAge(ageGroup: InfoData.AgeGroup) {
        // The group's value is used as the age, with the same January 1 birthday derivation.
        val age = ageGroup.value
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val birthdayYear = currentYear - age + 1
        recordAge(age, ageGroup, InfoData.Birthday(birthdayYear, 1, 1))
    }


    override fun recordAge(year: Int, month: Int, day: Int) {
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // This is the reverse of the other overloads, so birth year Y-29 gives age 30 again; month
        // and day do not affect the age.
        val age = currentYear - year + 1
        val ageGroup = InfoData.AgeGroup.CREATE(age)
        recordAge(age, ageGroup, InfoData.Birthday(year, month, day))
    }

    /**
     * age + ageGroup + birthday 同时保存
     */
    internal fun recordAge(age: Int, ageGroup: InfoData.AgeGroup, birthday: InfoData.Birthday) {
        // All three forms go into one event, but only the birthday is persisted, so the birthday
        // getter is the only readback of age.
        val params = HashMap<String, Any>()
        params[StringFog.decrypt("")] = age.toString()
        params[StringFog.decrypt("")] = ageGroup.toString()
        params[StringFog.decrypt("")] = birthday.toString()
        params[StringFog.decrypt("")] = VERSION
        wwkk.dp().recordByType(USAGE_TYPE_DMP, PATH_AGE, params)
        SharePreUtils.getInstance().putString(SF_KEY_BIRTHDAY, birthday.toString())
    }

    companion object {

        private val VERSION = StringFog.decrypt("")
        private val SF_KEY_GENDER = StringFog.decrypt("")
        private val SF_KEY_BIRTHDAY = StringFog.decrypt("")

        @Volatile
        private var instance: DmpManagerImpl? = null


        /**
         * Double-checked locking: the volatile field makes the new instance visible to other
         * threads, and the second null check inside synchronized stops two threads from each
         * creating one. wwkk.Ext.dmpManager is reassigned on every call.
         */
        fun registerInstance() {
            // 双重检查创建单例
            wwkk.Ext.dmpManager = instance ?: synchronized(this) {
                instance ?: DmpManagerImpl().also { instance = it }
            }
        }


    }
}
