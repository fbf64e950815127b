package com.dorvitec.business.dpro

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** Main-process service that the polling process binds, so that the main process is brought up. */
class MainProcessSummonService : Service() {
    override fun onBind(intent: Intent): IBinder = Binder()
}
