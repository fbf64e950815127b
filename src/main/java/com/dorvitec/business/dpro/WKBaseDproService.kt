package com.dorvitec.business.dpro

import com.compat.service.CompatService

/** Keep-alive service that the dpro configuration starts beside WKBasePollingService. */
class WKBaseDproService : CompatService()
