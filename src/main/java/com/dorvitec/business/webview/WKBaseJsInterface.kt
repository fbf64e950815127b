/*
 * Exposes a bridge of @JavascriptInterface methods that page JavaScript can call once an instance
 * is registered on a WebView, returning only strings, ints and booleans. Most getters read from
 * the held Context (app label, package info, resources, locale, display metrics) or delegate to
 * wwkk, Utils, ServerLocator and SharePreUtils. Structured values such as device and display info
 * are returned as JSON text that the page must parse. The remaining calls store preferences, copy
 * to the clipboard, show toasts, launch apps, open URLs and forward analytics events. Event
 * payloads sent as JSON go through parseJsonToUsageMap, which WKBaseJsMaterial also uses.
 */
package com.dorvitec.business.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.OtherUtils
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk
import org.json.JSONException
import org.json.JSONObject

/**
 * Supply methods for the Web required used by the JavaScript Interface.
 */
class WKBaseJsInterface(private val mContext: Context) {
    @JavascriptInterface
    fun getAppName(): String {
        return mContext.getString(mContext.applicationInfo.labelRes)
    }

    /**
     * Returns the integer versionCode of this app's own package, or -1 when the package lookup
     * throws NameNotFoundException.
     */
    @JavascriptInterface
    fun getAppVersion(): Int {
        var appVersion = -1
        try {
            appVersion = mContext.packageManager.getPackageInfo(getPackageName(), 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appVersion
    }

    @JavascriptInterface
    fun getChannelCode(): String {
        return wwkk.getChannelCode()
    }

    @JavascriptInterface
    fun getWwkkToken(): String {
        return wwkk.getToken()
    }

    /**
     * Returns the region part of the configuration's primary locale, for example "US" for en_US.
     * It returns an empty string when resources are null or the locale has no country.
     */
    @JavascriptInterface
    fun getCountryCode(): String {
        val resources = mContext.resources
        if (resources != null) {
            val locale = resources.configuration.locale
            return locale.country
        }
        return ""
    }

    /**
     * Builds a flat JSON object of Build fields and nests a second object of Build.VERSION fields
     * under one key, then serializes it. If a put throws JSONException, the object is returned
     * holding only the entries added before the failure.
     */
    @JavascriptInterface
    fun getDeviceInfo(): String {
        val result = JSONObject()
        try {
            result.put(StringFog.decrypt(""), Build.ID)
            result.put(StringFog.decrypt(""), Build.DISPLAY)
            result.put(StringFog.decrypt(""), Build.PRODUCT)
            result.put(StringFog.decrypt(""), Build.DEVICE)
            result.put(StringFog.decrypt(""), Build.BOARD)
            result.put(StringFog.decrypt(""), Build.CPU_ABI)
            result.put(StringFog.decrypt(""), Build.MANUFACTURER)
            result.put(StringFog.decrypt(""), Build.BRAND)
            result.put(StringFog.decrypt(""), Build.MODEL)
            result.put(StringFog.decrypt(""), Build.TYPE)
            result.put(StringFog.decrypt(""), Build.USER)
            result.put(StringFog.decrypt(""), Build.HOST)
            // Build.TIME is a long holding the build time in milliseconds.
            result.put(StringFog.decrypt(""), Build.TIME)
            val os = JSONObject()
            os.put(StringFog.decrypt(""), Build.VERSION.SDK_INT)
            os.put(StringFog.decrypt(""), Build.VERSION.INCREMENTAL)
            os.put(StringFog.decrypt(""), Build.VERSION.RELEASE)
            os.put(StringFog.decrypt(""), Build.VERSION.CODENAME)
            result.put(StringFog.decrypt(""), os)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    /**
     * The first five entries are the fixed DisplayMetrics density constants, identical on every
     * device. The rest come from the current resources' metrics, such as pixel size, density
     * factor and dpi. On JSONException the partly filled object is still returned.
     */
    @JavascriptInterface
    fun getDisplayMetrics(): String {
        val result = JSONObject()
        try {
            result.put(StringFog.decrypt(""), DisplayMetrics.DENSITY_LOW)
            result.put(StringFog.decrypt(""), DisplayMetrics.DENSITY_MEDIUM)
            result.put(StringFog.decrypt(""), DisplayMetrics.DENSITY_HIGH)
            result.put(StringFog.decrypt(""), DisplayMetrics.DENSITY_XHIGH)
            result.put(StringFog.decrypt(""), DisplayMetrics.DENSITY_DEFAULT)
            val metrics = mContext.resources.displayMetrics
            result.put(StringFog.decrypt(""), metrics.widthPixels)
            result.put(StringFog.decrypt(""), metrics.heightPixels)
            result.put(StringFog.decrypt(""), metrics.density)
            result.put(StringFog.decrypt(""), metrics.densityDpi)
            result.put(StringFog.decrypt(""), metrics.scaledDensity)
            result.put(StringFog.decrypt(""), metrics.xdpi)
            result.put(StringFog.decrypt(""), metrics.ydpi)
            result.put(
                StringFog.decrypt(""),
                metrics.scaledDensity
            )
            result.put(StringFog.decrypt(""), metrics.scaledDensity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    @JavascriptInterface
    fun getIdentifier(): String {
        return Utils.getIdentifier(mContext)
    }

    /**
     * Returns Locale.toString of the primary locale, for example "en_US", or an empty string if
     * the resources, configuration or locale is null.
     */
    @JavascriptInterface
    fun getLocaleString(): String {
        val resources = mContext.resources
        if (resources != null) {
            val configuration = resources.configuration
            if (configuration != null) {
                val locale = configuration.locale
                if (locale != null) {
                    return locale.toString()
                }
            }
        }
        return ""
    }

    @JavascriptInterface
    fun getMncNetwork(): String {
        return Utils.getMncNetwork(mContext)
    }

    @JavascriptInterface
    fun getNetworkType(): String {
        // Utils.networkType may be null, and the elvis operator turns that into an empty string so
        // the page always receives a string.
        return Utils.networkType ?: ""
    }

    @JavascriptInterface
    fun getPackageName(): String {
        return mContext.packageName
    }

    @JavascriptInterface
    fun getPlatform(): String {
        return StringFog.decrypt("")
    }

    @JavascriptInterface
    fun isWifi(): Boolean {
        return Utils.isWifi
    }

    @JavascriptInterface
    fun getRegion(): String {
        return ServerLocator.getServerRegion(true).name
    }

    @JavascriptInterface
    fun getServerAddress(): String {
        return ServerLocator.getServerAddress()
    }

    @JavascriptInterface
    fun getCDNServerAddress(): String {
        return ServerLocator.getCDNServerAddress()
    }

    @JavascriptInterface
    fun getExperimentMark(): String {
        return wwkk.abtest().experimentMark
    }

    /**
     * Reads a string preference through the SharePreUtils singleton. A missing key, or a stored
     * null, both come back as an empty string.
     */
    @JavascriptInterface
    fun getKey(key: String): String {
        return SharePreUtils.getInstance().getString(key, "") ?: ""
    }

    /**
     * Writes any key the page chooses into the same store that getKey reads.
     */
    @JavascriptInterface
    fun setKey(key: String, value: String) {
        SharePreUtils.getInstance().putString(key, value)
    }

    @JavascriptInterface
    fun getNativeString(name: String): String {
        return getNativeString(name, getPackageName())
    }

    /**
     * Looks up a resource id by name in the given package. When nothing matches, getIdentifier
     * returns 0, getString(0) throws Resources.NotFoundException, and the catch turns that into an
     * empty string.
     */
    @JavascriptInterface
    fun getNativeString(name: String, packageName: String? = getPackageName()): String {
        return try {
            mContext.resources.getString(
                mContext.resources.getIdentifier(
                    name,
                    StringFog.decrypt(""),
                    packageName
                )
            )
        } catch (e: Resources.NotFoundException) {
            ""
        }
    }

    /**
     * Returns false when the package has no launch intent, meaning it is not installed or has no
     * launcher activity. It also returns false when startActivity throws, and true otherwise.
     */
    @JavascriptInterface
    fun launchApp(packageName: String): Boolean {
        val intent: Intent =
            mContext.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        return try {
            mContext.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Copies the text to the system clipboard as plain text. If the service is not a
     * ClipboardManager, the as? cast yields null and nothing is copied.
     */
    @JavascriptInterface
    fun pasteBoard(content: String) {
        val clipboard = mContext.getSystemService(StringFog.decrypt("")) as? ClipboardManager
        val data: ClipData = ClipData.newPlainText(StringFog.decrypt(""), content)
        clipboard?.setPrimaryClip(data)
    }

    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Converts the JSON usage text to a map before recording, so invalid JSON is still recorded as
     * one raw entry.
     */
    @JavascriptInterface
    fun record(event: String, usage: String) {
        wwkk.dp().record(event, parseJsonToUsageMap(usage))
    }

    /**
     * Records a single key and value pair without any JSON parsing.
     */
    @JavascriptInterface
    fun record(event: String, key: String, value: String) {
        val usage: MutableMap<String, Any> = HashMap()
        usage[key] = value
        wwkk.dp().record(event, usage)
    }

    @JavascriptInterface
    fun openInNewTab(url: String) {
        wwkk.webview().open(url)
    }

    /**
     * Any exception from opening the store is caught and logged, so the JavaScript call returns
     * normally.
     */
    @JavascriptInterface
    fun starToGooglePlay(url: String) {
        try {
            OtherUtils.startToStoreByUrl(wwkk.app(), url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun triggerDiversion(experiment: String) {
        wwkk.abtest().triggerDiversion(experiment)
    }

    @JavascriptInterface
    fun getParamStringValue(experiment: String, paramName: String): String {
        return wwkk.abtest().getParamStringValue(experiment, paramName)
    }

    @JavascriptInterface
    fun belongsToExperiment(experiment: String): Boolean {
        return wwkk.abtest().belongsToExperiment(experiment)
    }

    companion object {
        /**
         * An empty or null input returns an empty map. A valid JSON object maps each top-level key
         * to its value as parsed, so nested objects and arrays stay as JSONObject or JSONArray.
         * For example, {"a":1} gives {a=1}.
         */
        fun parseJsonToUsageMap(json: String): Map<String, Any> {
            val usage: MutableMap<String, Any> = HashMap()
            if (TextUtils.isEmpty(json)) {
                return usage
            }
            try {
                val obj = JSONObject(json)
                val iterator = obj.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = obj[key]
                    usage[key] = value
                }
            } catch (e: JSONException) {
                usage[StringFog.decrypt("")] = json
                e.printStackTrace()
            }
            return usage
        }
    }
}
