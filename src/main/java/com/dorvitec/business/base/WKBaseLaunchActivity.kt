package com.dorvitec.business.base

/** Base of the app's launch (splash) activity. */
open class WKBaseLaunchActivity : WKBaseActivity()
