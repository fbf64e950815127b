/*
 * Provides a second JavaScript bridge bound to one WebView, grouping advertising calls. Feature
 * page-view and should-show reports go to wwkk.dp(), with JSON usage text converted by
 * WKBaseJsInterface.parseJsonToUsageMap. SSP shown and click calls report each event both to the
 * armada manager and to AutoTrack. setActivity keeps the Activity only through a weak reference.
 */
package com.dorvitec.business.webview

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.biggroup.tracker.tracer.AutoTrack
import com.zalrelin.solitaire.makeover.game.StringFog
import com.nip.i.Pas
import com.dorvitec.business.wwkk
import java.lang.ref.WeakReference

/**
 * Supply methods for the Web required used by the JavaScript Interface.
 */
class WKBaseJsMaterial(private val mWebView: WebView) {

    /**
     * Holds the Activity weakly so the bridge does not keep it from being collected. It is null
     * until setActivity is called.
     */
    private var mActivity: WeakReference<Activity>? = null



    fun setActivity(activity: Activity) {
        mActivity = WeakReference(activity)
    }

    @JavascriptInterface
    open fun isFunctionEnabled(functionId: Int, defaultVal: Boolean): Boolean {
        return false
    }

    @JavascriptInterface
    fun createIncentiveSource(sourceId: Int) {

    }

    @JavascriptInterface
    open fun setInternalSpace(sourceId: Int, spaceId: Boolean) {


    }

    @JavascriptInterface
    open fun recordADFeaturePv(featureId: Int) {
        wwkk.dp().recordADFeaturePv(featureId)
    }

    @JavascriptInterface
    open fun recordADFeaturePv(featureId: Int, usages: String) {
        // Malformed usage JSON is not dropped; it arrives as a single entry holding the raw text.
        wwkk.dp().recordADFeaturePv(featureId, WKBaseJsInterface.parseJsonToUsageMap(usages))
    }

    @JavascriptInterface
    open fun recordADShouldShow(featureId: Int) {
        wwkk.dp().recordADShouldShow(featureId, "")
    }

    @JavascriptInterface
    open fun recordADShouldShow(featureId: Int, usages: String) {
        wwkk.dp().recordADShouldShow(featureId, WKBaseJsInterface.parseJsonToUsageMap(usages), "")
    }

    /**
     * Reports one ad impression in two places, first to armadaManager with the numeric ids and
     * then to AutoTrack as AD_SHOWN with adId converted to a string.
     */
    @JavascriptInterface
    open fun sendSSPEd(sspId: Int, adId: Int, position: String, ad_platform: String) {
        wwkk.fluyt().armadaManager.sendSSPEd(sspId, adId, position, ad_platform)
        AutoTrack.onADEvent(Pas.Ad.AD_SHOWN, adId.toString(), ad_platform, position)
    }

    /**
     * Mirrors sendSSPEd for clicks, reporting to armadaManager first and then to AutoTrack as
     * AD_CLICK.
     */
    @JavascriptInterface
    open fun sendSSPClick(sspId: Int, adId: Int, position: String, ad_platform: String) {
        wwkk.fluyt().armadaManager.sendSSPClick(sspId, adId, position, ad_platform)
        AutoTrack.onADEvent(Pas.Ad.AD_CLICK, adId.toString(), ad_platform, position)
    }

    private fun invokeJsMethod(js: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null)
        } else {
            mWebView.loadUrl(js)
        }
    }


    @JavascriptInterface
    open fun hasCache(sourceId: Int): Boolean {
        return false
    }

    @JavascriptInterface
    open fun requestMaterial(sourceId: Int) {

    }

    @JavascriptInterface
    open fun createPopupSource(sourceId: Int) {

    }

    @JavascriptInterface
    open fun showPopup(sourceId: Int) {

    }

    @JavascriptInterface
    open fun showIncentive(sourceId: Int) {

    }
    @JavascriptInterface
    open fun finishRequest(sourceId: Int) {

    }


    companion object {
        private val HANDLER = Handler(Looper.getMainLooper())
    }
}
