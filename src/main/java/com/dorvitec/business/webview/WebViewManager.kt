package com.dorvitec.business.webview

import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import com.dorvitec.webcomponent.ExtendsWebComponent
import com.dorvitec.webcomponent.customtabhelper.CustomTabActivityHelper

/** Opens pages in a Custom Tab or the app's web view. */
interface WebViewManager {
    var tabBuilder: CustomTabsIntent.Builder

    fun init()

    fun destroy()

    fun open(url: String)

    fun openUseDefaultWebView(url: String)

    fun doTest()

    fun setCustomTabFallback(customTabFallback: CustomTabActivityHelper.CustomTabFallback)

    fun setIWebViewSetting(iWebViewSetting: ExtendsWebComponent.IWebViewSetting)

    fun addWKBaseJsInterface(webView: WebView)

    fun addWKBaseMaterial(webView: WebView): WKBaseJsMaterial
}
