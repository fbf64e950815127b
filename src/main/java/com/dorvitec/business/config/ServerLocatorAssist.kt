/*
 * Adapts the abstract server locator to this app by giving it the application context and passing
 * each region's address lookup to wwkk.ibc().
 */
package com.dorvitec.business.config

import android.content.Context
import com.dorvitec.business.wwkk
import com.dorvitec.business.locating.AbsServerLocatorAssist
import com.dorvitec.business.locating.IServerAddress
import com.dorvitec.business.locating.Region

class ServerLocatorAssist(
    override val context:Context = wwkk.app().applicationContext) : AbsServerLocatorAssist() {

    override fun getServerAddress(region: Region): IServerAddress = wwkk.ibc().getServerAddress(region)

}
