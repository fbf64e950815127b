package com.gardavio.android.armada.utility

import android.content.Context
import android.net.ConnectivityManager
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Helpers of the SSP reports. */
object Utility {
    val executorService: ExecutorService = Executors.newCachedThreadPool()

    /** A new id for one search (request) of the SSP. */
    fun getSearchId(sspId: Int): String = "$sspId-${UUID.randomUUID()}"

    fun getLocale(context: Context?): String = com.dorvitec.business.utils.Utility.getLocale(context)

    fun getMncSim(context: Context): String = com.dorvitec.business.utils.Utility.getMncSim(context)

    /** The active network's type name, or "" without one. */
    fun getNetworkClassName(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.typeName ?: ""
    }
}
