/*
 * Logs each forced rdau activation result as a FORCE_RECORD_RDAU point, built from a copy of the
 * owning RdauTokenCallback's params.
 */
package com.dorvitec.business.func.record.dp

import com.cloud.sdk.active.IActiveResultListener
import com.zalrelin.solitaire.makeover.game.StringFog

import java.util.HashMap

class RdauRecordListener(private val owner: RdauTokenCallback) : IActiveResultListener {

    override fun onActiveResult(code: Int, result: String?) {
        owner.impl.record(
            DPConst.FORCE_RECORD_RDAU,
            HashMap(owner.params).apply {
                this[StringFog.decrypt("")] = StringFog.decrypt("")
                this[StringFog.decrypt("")] = code.toString()
                result?.let { this[StringFog.decrypt("")] = it }

            },
        )
    }
}
