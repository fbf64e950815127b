/*
 * Shared values for a missing resource id and for empty text; both are mutable.
 */
package com.dorvitec.business.config

object SettingConst {
    var NONE_RES: Int = -1
    var EMPTY_STRING: String = ""
}
