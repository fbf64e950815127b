/*
 * Implements IArmadaManager by turning each SSP event (request, fill, Ed, click) into an SSPInfo
 * record tagged with the matching stat-type constant, then calling sendSSP on it. The
 * four-argument overloads forward to the five-argument ones with null extra data, so every send
 * path ends in the same build-then-send step.
 */
package com.android.fluyt.sdk

import com.gardavio.android.armada.api.IArmadaManager
import com.gardavio.android.armada.utility.SSPInfo
import com.gardavio.android.armada.utility.Utility

class EmptyArmadaManager : IArmadaManager {
    override fun getSearchId(sspId: Int): String {
        return Utility.getSearchId(sspId)
    }

    /**
     * Passes null for extraData, so sspExtraData keeps whatever value SSPInfo gives it on
     * construction.
     */
    override fun sendSSPRequest(sspId: Int, sspType: Int, unitId: String, slot: String?) {
        sendSSPRequest(sspId, sspType, unitId, slot, null)
    }

    override fun sendSSPFill(sspId: Int, sspType: Int, unitId: String, slot: String?) {
        sendSSPFill(sspId, sspType, unitId, slot, null)
    }

    override fun sendSSPEd(sspId: Int, sspType: Int, unitId: String, slot: String) {
        sendSSPEd(sspId, sspType, unitId, slot, null)
    }

    override fun sendSSPClick(sspId: Int, sspType: Int, unitId: String, slot: String) {
        sendSSPClick(sspId, sspType, unitId, slot, null)
    }

    override fun sendSSPRequest(sspId: Int, sspType: Int, unitId: String, slot: String?, extraData: Map<String, Any>?) {
        // sspType is passed before sspId, the reverse of this method's parameter order; the two
        // trailing nulls are the same in all four senders.
        with(SSPInfo(SSPInfo.SSP_STAT_TYPE_REQUEST, sspType, sspId, unitId, slot, null, null)) {
            // Assigned only when the map is non-null, so a null never overwrites the default, and
            // it is set before sendSSP so it goes out with the record.
            extraData?.let { sspExtraData = it }
            sendSSP()
        }
    }

    override fun sendSSPFill(sspId: Int, sspType: Int, unitId: String, slot: String?, extraData: Map<String, Any>?) {
        with(SSPInfo(SSPInfo.SSP_STAT_TYPE_FILLED, sspType, sspId, unitId, slot, null, null)) {
            extraData?.let { sspExtraData = it }
            sendSSP()
        }
    }

    override fun sendSSPEd(sspId: Int, sspType: Int, unitId: String, slot: String, extraData: Map<String, Any>?) {
        with(SSPInfo(SSPInfo.SSP_STAT_TYPE_ED, sspType, sspId, unitId, slot, null, null)) {
            extraData?.let { sspExtraData = it }
            sendSSP()
        }
    }

    override fun sendSSPClick(sspId: Int, sspType: Int, unitId: String, slot: String, extraData: Map<String, Any>?) {
        with(SSPInfo(SSPInfo.SSP_STAT_TYPE_CLICK, sspType, sspId, unitId, slot, null, null)) {
            extraData?.let { sspExtraData = it }
            sendSSP()
        }
    }
}
