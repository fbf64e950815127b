/*
 * A base fragment that reports page lifecycle to wwkk.tracer(). Resume starts a page, pause ends
 * it with any extra info a subclass supplies, and both visibility callbacks report whether the
 * user can see it. The page name is getCustomPageName when that is non-null, otherwise the runtime
 * class's simple name.
 */
package com.dorvitec.business.base

import androidx.fragment.app.Fragment

import com.nip.a.BotFragment
import com.dorvitec.business.wwkk

@BotFragment
open class WKBaseFragment : Fragment() {

    open fun getCustomPageName(): String? {
        return null
    }

    open fun getAdditionalPageInfo(): MutableMap<String, Any>? {
        return null
    }

    private fun getPageName(): String {
        val customPageName = getCustomPageName()
        return customPageName ?: this::class.java.simpleName
    }

    override fun onResume() {
        super.onResume()
        wwkk.tracer().traceFragmentStart(getPageName())
    }

    override fun onPause() {
        super.onPause()
        wwkk.tracer().traceFragmentEnd(this, getPageName(), getAdditionalPageInfo())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        wwkk.tracer().traceFragmentIsVisibleToUser(this, getPageName(), isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden is inverted so the tracer always receives visibility, matching
        // setUserVisibleHint.
        wwkk.tracer().traceFragmentIsVisibleToUser(this, getPageName(), !hidden)
    }
}
