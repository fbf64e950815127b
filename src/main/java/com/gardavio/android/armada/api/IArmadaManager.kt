package com.gardavio.android.armada.api

/** Reports of ad requests, fills, impressions and clicks to the SSP stat server. */
interface IArmadaManager {
    fun getSearchId(sspId: Int): String

    fun sendSSPRequest(sspId: Int, sspType: Int, unitId: String, slot: String?)

    fun sendSSPFill(sspId: Int, sspType: Int, unitId: String, slot: String?)

    fun sendSSPEd(sspId: Int, sspType: Int, unitId: String, slot: String)

    fun sendSSPClick(sspId: Int, sspType: Int, unitId: String, slot: String)

    fun sendSSPRequest(sspId: Int, sspType: Int, unitId: String, slot: String?, extraData: Map<String, Any>?)

    fun sendSSPFill(sspId: Int, sspType: Int, unitId: String, slot: String?, extraData: Map<String, Any>?)

    fun sendSSPEd(sspId: Int, sspType: Int, unitId: String, slot: String, extraData: Map<String, Any>?)

    fun sendSSPClick(sspId: Int, sspType: Int, unitId: String, slot: String, extraData: Map<String, Any>?)
}
