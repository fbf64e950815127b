package com.dorvitec.business.config

/** Keys of the settings that SharePreUtils keeps. */
enum class SettingId(val baseKey: String) {
    ACTIVATE_TOKEN("activate_token"),
    ACTIVATE_OLD_TOKEN("activate_old_token"),
    LAST_ACTIVATE_VERSION("last_activate_version")
}
