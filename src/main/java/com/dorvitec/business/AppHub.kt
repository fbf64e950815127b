package com.dorvitec.business

import com.dorvitec.business.config.IBConfig
import com.dorvitec.business.func.record.dp.DPManager

/** Short access to the data points and the app config. */
object AppHub {
    fun dp(): DPManager = wwkk.dp()

    fun ibc(): IBConfig = wwkk.ibc()
}
