package com.dorvitec.business.func.apptracer

import com.dorvitec.business.wwkk

/** Kinds of traced pages. */
enum class PageType {
    activity, fragment, fluyt, count, all_duration;

    companion object {
        /** The type registered for the page, else the given one, by name. */
        fun getPageType(pageName: String, defaultType: PageType): String =
            ((wwkk.tracer() as? AppTracerImpl)?.registerPageTypeMap?.get(pageName) ?: defaultType).name
    }
}
