package com.dorvitec.business.func.opa

import com.nip.e.ActStatus
import com.nip.schema.PushProtos

/** What a push's action does, with the click info that is recorded for it. */
enum class OpaAction(val actStatusInfo: ActStatus.Info) {
    OPEN_APP(ActStatus.Info.OPEN_APP),
    OPEN_URL(ActStatus.Info.OPEN_URL),
    DEEP_LINK(ActStatus.Info.DEEP_LINK),
    OPEN_PLAY(ActStatus.Info.OPEN_PLAY);

    companion object {
        fun convert(actionType: PushProtos.ActionType): OpaAction = valueOf(actionType.name)

        fun convert(number: Int): OpaAction? =
            PushProtos.ActionType.values().firstOrNull { it.number == number }?.let { convert(it) }
    }
}
