package com.dorvitec.business.locating

/** Server regions; the number is what Settings keeps. */
enum class Region(val region: Int) {
    US(1), EU(3), AP(4)
}
