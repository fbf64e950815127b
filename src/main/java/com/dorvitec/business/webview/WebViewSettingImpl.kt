/*
 * Gives ExtendsWebComponent the URL, the title and the token for one page. A token is requested
 * only when TokenProvider.checkToken passes for the app, and the title falls back to the URL until
 * title is set. The returned callback ignores every web view event, and no extra JavaScript
 * interfaces are offered.
 */
package com.dorvitec.business.webview

import android.webkit.WebView

import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.wwkk
import com.dorvitec.webcomponent.ExtendsWebComponent
import com.dorvitec.webcomponent.defaultwebview.DefaultWebviewActivity
import com.dorvitec.webcomponent.defaultwebview.ExtendsWebComponentCallBack

class WebViewSettingImpl(
    private val url: String
) : ExtendsWebComponent.IWebViewSetting {
    override fun getUrl(): String = url
    /**
     * Left null by this class; getWebTitle returns the URL instead unless a caller assigns a
     * value.
     */
    var title: String? = null
    override fun requestToken(): Boolean {
        return TokenProvider.checkToken(wwkk.app())
    }

    override fun getToken(): String {
        return wwkk.getToken()
    }

    override fun getJsInterfacesMap(): Map<String, Any?>? {
        // Returns a new, empty map on each call.
        return HashMap()
    }

    override fun getCallback(): ExtendsWebComponentCallBack {
        return object : ExtendsWebComponentCallBack {
            override fun onOpened(
                defaultWebviewActivity: DefaultWebviewActivity,
                iWebView: WebView
            ) {

            }

            override fun onLoaded() {
            }

            override fun onWebviewDestroyed() {

            }

            override fun onWebPageFinished(url: String, view: Long) {


            }

            override fun onWebviewResume() {

            }

            override fun onWebviewPaused() {

            }


        }
    }

    override fun getWebTitle(): String {
        return title ?: url
    }
}
