/*
 * Handles results of rdau activation reports. It clears DPManagerImpl.isRdauActiveRequesting,
 * stores the success time on code 0, and asks for a token recheck on code 1.
 */
package com.dorvitec.business.func.record.dp

import com.cloud.sdk.active.IActiveResultListener
import com.dorvitec.business.wwkk
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.utils.SharePreUtils

class RdauActiveListener : IActiveResultListener {

        override fun onActiveResult(code: Int, result: String?) {
            DPManagerImpl.isRdauActiveRequesting = false // 重置激活中的标记
            if (code == 0) { // 激活上报成功，记录本次上报时间
                SharePreUtils.getInstance().putLong(DPManagerImpl.KEY_LAST_RDAU_ACTIVE_TIME, System.currentTimeMillis())
            } else if (code == 1) {
                if (!Activator.getInstance(wwkk.app().applicationContext).isActivating) {
                    TokenProvider.checkToken(wwkk.app())
                }
            }
        }
    }
