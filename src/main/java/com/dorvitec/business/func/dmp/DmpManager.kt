/*
 * Contract for the user's gender and birthday. Age can be recorded as a plain age, an age group or
 * a birth date.
 */
package com.dorvitec.business.func.dmp

/** The user's gender and age. */
interface DmpManager {
    val gender: InfoData.Gender

    val birthday: InfoData.Birthday?

    fun create()

    fun init()

    fun destroy()

    fun recordGender(gender: InfoData.Gender?)

    fun recordAge(age: Int)

    fun recordAge(ageGroup: InfoData.AgeGroup)

    fun recordAge(year: Int, month: Int, day: Int)
}
