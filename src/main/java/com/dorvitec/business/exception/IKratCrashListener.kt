package com.dorvitec.business.exception

/** Told of each uncaught crash. */
interface IKratCrashListener {
    fun onCrashDetected(info: KratCrashInfo)
}
