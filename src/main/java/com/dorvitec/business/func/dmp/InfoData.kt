/*
 * Gender, age-group and birthday types, with conversion from an age and to and from text.
 */
package com.dorvitec.business.func.dmp

/** The user data that DmpManager keeps. */
class InfoData {
    enum class Gender { UNKNOWN, MALE, FEMALE }

    /** Age groups, each by its lowest age. */
    enum class AgeGroup(val value: Int) {
        UNKNOWN(0), UNDER_18(1), FROM_18(18), FROM_25(25), FROM_35(35), FROM_45(45), FROM_55(55);

        companion object {
            /**
             * Picks the highest group whose lowest age is reached: 30 gives FROM_25, 10 gives
             * UNDER_18, and 0 or less gives UNKNOWN.
             */
            fun CREATE(age: Int): AgeGroup = values().lastOrNull { age >= it.value && it != UNKNOWN } ?: UNKNOWN
        }
    }

    data class Birthday(val year: Int, val month: Int, val day: Int) {
        override fun toString(): String = "$year-$month-$day"

        companion object {
            fun parse(value: String): Birthday {
                // Expects the toString form, such as 1990-5-3. Fewer than three parts, or a part
                // that is not a number, throws.
                val (year, month, day) = value.split("-").map { it.toInt() }
                return Birthday(year, month, day)
            }
        }
    }
}
