package com.dorvitec.business.func.record.activate

/** An app's own activation, used by Activator in place of the cloud one. */
interface IActivatorDelegate {
    interface IActivateResult {
        fun onResult(token: String)
    }

    fun activate(result: IActivateResult)
}
