package com.dorvitec.business.func.firebase.push

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage

/** An app's own handling of Firebase pushes; an activity that is one gets its intents dispatched. */
interface Handleable {
    /** True when the message has been shown by the app. */
    fun dispatchNotification(message: RemoteMessage): Boolean

    fun modifyNotificationIntent(intent: Intent): Intent

    fun recordNotificationShowOnForeground(data: Map<String, String>)
}
