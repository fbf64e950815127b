package com.dorvitec.business.dpro

/** The app's work that the polling service runs. */
interface IWKBasePolling {
    fun pollingAction()

    fun pollingActionByDay(strict: Boolean)
}
