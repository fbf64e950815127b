package com.dorvitec.business.utils

import com.utility.provider.GBGameNotificationChannelHelper

/** The notification channel of the base pushes. */
object NotificationChannelHelper {
    val defaultChannelId: String
        get() = GBGameNotificationChannelHelper.getDefaultChannelId()
}
