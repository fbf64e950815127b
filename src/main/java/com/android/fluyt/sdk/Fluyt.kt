/*
 * Holds process-wide SDK state: hostContext and assist stay null until initialize runs, while
 * armadaManager starts as EmptyArmadaManager and any caller may replace it.
 */
package com.android.fluyt.sdk

import android.app.Application
import android.content.Context
import com.android.fluyt.api.IFluytAssist
import com.gardavio.android.armada.api.IArmadaManager

object Fluyt {
    var hostContext: Context? = null
        private set

    var assist: IFluytAssist? = null
        private set

    var armadaManager: IArmadaManager = EmptyArmadaManager()

    @JvmStatic
    fun initialize(context: Context, assist: IFluytAssist) {
        this.hostContext = context.applicationContext
        this.assist = assist
    }

    @JvmStatic
    fun withApplicationOnCreate(application: Application) {
    }
}
