package com.dorvitec.business.utils

import com.dorvitec.business.locating.ServerLocator
import java.util.Locale

/** Region names that the SDKs take. */
object RegionHelper {
    object Opa {
        fun getRegion(): String = ServerLocator.getServerRegion(true).name.lowercase(Locale.US)

        fun getTestRegion(): String = "test_" + getRegion()
    }
}
