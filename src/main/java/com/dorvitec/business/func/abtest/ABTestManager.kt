/*
 * Contract for A/B tests. After init, the app triggers diversions by name and reads parameters
 * with a fallback default, and a listener can learn when initialization has finished.
 */
package com.dorvitec.business.func.abtest

/** A/B tests: diversions and their parameters. */
interface ABTestManager {
    interface OnInitializeListener {
        fun onInitialized()
    }

    val experimentMark: String

    fun init()

    fun triggerDiversion(div: String)

    fun triggerDiversion(divs: ArrayList<String>)

    fun getParamStringValue(key: String, defaultValue: String): String

    fun getParamBoolValue(key: String, def: Boolean): Boolean

    fun setOnInitializeListener(l: OnInitializeListener)

    fun destroy()

    fun belongsToExperiment(key: String): Boolean
}
