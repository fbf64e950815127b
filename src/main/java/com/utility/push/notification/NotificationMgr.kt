package com.utility.push.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.utility.push.PushMgr
import com.dorvitec.business.wwkk

/** The game's notification entry: push clicks, channels and the state it shows them in. */
object NotificationMgr {
    private var debug = false
    private var appEnterStatus = 0

    /** Records a push notification's click (through PushMgr), then runs the callback. */
    fun handleNotificationClickEvent(context: Context, intent: Intent?, callback: (() -> Unit)?) {
        PushMgr.getIns().handleNotificationClickEvent(context, intent) {
            if (debug) wwkk.log("NotificationMgr", "push clicked: $it")
            callback?.invoke()
        }
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /** Makes the notification channels ready before any is shown. */
    fun scheduleAll(context: Context) {
        com.utility.provider.GBGameNotificationChannelHelper.getDefaultChannelId()
    }

    /** Clears the notifications that are shown. */
    fun cleanFullKennelNotification() {
        (wwkk.app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    /** 1 when the game's activity is gone. */
    fun setAppEnterStatus(status: Int) {
        appEnterStatus = status
    }
}
