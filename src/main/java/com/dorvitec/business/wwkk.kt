package com.dorvitec.business

import android.app.Application
import android.util.Log
import com.android.fluyt.sdk.Fluyt
import com.space.common.performance.MonitorCompat
import com.dorvitec.business.base.AccountConfig
import com.dorvitec.business.atc.AntiCheatHelper
import com.dorvitec.business.config.BMonitorConfig
import com.dorvitec.business.config.IBConfig
import com.dorvitec.business.config.ServerLocatorAssist
import com.dorvitec.business.config.WKBaseOnlineConfig
import com.dorvitec.business.exception.CrashCollector
import com.dorvitec.business.func.abtest.ABTestManager
import com.dorvitec.business.func.abtest.ABTestManagerImpl
import com.dorvitec.business.func.adjust.AdjustManager
import com.dorvitec.business.func.adjust.AdjustManagerImpl
import com.dorvitec.business.func.applink.AppLinkManager
import com.dorvitec.business.func.applink.AppLinkManagerImpl
import com.dorvitec.business.func.appsflyer.AppsflyerManager
import com.dorvitec.business.func.appsflyer.AppsflyerManagerImpl
import com.dorvitec.business.func.apptracer.AppTracerImpl
import com.dorvitec.business.func.apptracer.AppTracerManager
import com.dorvitec.business.func.autobots.AutobotsManager
import com.dorvitec.business.func.dmp.DmpManager
import com.dorvitec.business.func.dmp.DmpManagerImpl
import com.dorvitec.business.func.firebase.dynamiclink.DynamicLinkManager
import com.dorvitec.business.func.firebase.dynamiclink.DynamicLinkManagerImpl
import com.dorvitec.business.func.firebase.push.Handleable
import com.dorvitec.business.func.fluyt.WKBaseFluytAssist
import com.dorvitec.business.func.gdpr.GDPRManager
import com.dorvitec.business.func.gdpr.GDPRManagerImpl
import com.dorvitec.business.func.opa.OpaManager
import com.dorvitec.business.func.opa.OpaManagerImpl
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.func.referrer.InstallReferrer
import com.dorvitec.business.func.record.dp.DPManager
import com.dorvitec.business.func.record.dp.DPManagerImpl
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.net.HttpManager
import com.dorvitec.business.receiver.WKBaseNetworkConnectChangedReceiver
import com.dorvitec.business.utils.WKBLauncherQuitSave
import com.dorvitec.business.verify.SignatureVerifier
import com.dorvitec.business.net.HttpManagerImpl
import com.dorvitec.business.net.okhttp.HttpClientCallback
import com.dorvitec.business.utils.JsonTools
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.webview.WebViewManager
import com.dorvitec.business.webview.WebViewManagerImpl
import org.json.JSONObject

/** The facade that the business layer goes through: the app, its config and the registered managers. */
object wwkk {
    private const val TAG = "wwkk"
    private const val ACCOUNT_FILE = "wwkk_account.json"

    enum class WKBaseInitStatus { NONE, APP, COMPLETE }

    private var debug = false

    @get:JvmName("isDebugValue")
    val isDebug: Boolean
        get() = debug

    fun isDebug(): Boolean = debug

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @get:JvmName("tokenValue")
    val token: String
        get() = getToken()

    fun getToken(): String = TokenProvider.getToken(app()) ?: ""

    fun app(): Application = Ext.app!!

    fun isAppEmpty(): Boolean = Ext.app == null

    fun ibc(): IBConfig = Ext.ibConfig

    fun account(): AccountConfig = Ext.account

    fun dp(): DPManager = registered({ Ext.dpManager }, DPManagerImpl::registerInstance)
    fun http(): HttpManager = registered({ Ext.httpManager }, HttpManagerImpl::registerInstance)
    fun abtest(): ABTestManager = registered({ Ext.abTestManager }, ABTestManagerImpl::registerInstance)
    fun applink(): AppLinkManager = registered({ Ext.appLinkManager }, AppLinkManagerImpl::registerInstance)
    fun adjust(): AdjustManager = registered({ Ext.adjustManager }, AdjustManagerImpl::registerInstance)
    fun tracer(): AppTracerManager = registered({ Ext.appTracerManager }, AppTracerImpl::registerInstance)
    fun appsflyer(): AppsflyerManager = registered({ Ext.appsflyerManager }, AppsflyerManagerImpl::registerInstance)
    fun gdprV2(): GDPRManager = registered({ Ext.gdprManager }, GDPRManagerImpl::registerInstance)
    fun dynamiclink(): DynamicLinkManager = registered({ Ext.dynamicLinkManager }, DynamicLinkManagerImpl::registerInstance)
    fun webview(): WebViewManager = registered({ Ext.webViewManager }, WebViewManagerImpl::registerInstance)
    fun opa(): OpaManager = registered({ Ext.opaManager }, OpaManagerImpl::registerInstance)
    fun dmp(): DmpManager = registered({ Ext.dmpManager }, DmpManagerImpl::registerInstance)

    /** The registered manager; the first call registers its Impl. */
    private fun <T> registered(current: () -> T?, register: () -> Unit): T = current() ?: run {
        register()
        current()!!
    }
    fun fpush(): FPush = FPush
    fun fluyt(): Fluyt = Fluyt
    fun switches(): Switches = Switches
    fun channel(): Channel = Channel
    fun autobots(): AutobotsManager = AutobotsManager.instance!!

    fun getChannelCode(): String = Channel.channel

    fun getRecommendChannelCode(): String = Channel.recommendChannel

    /** Runs the start again when it has not completed, e.g. after a boot. */
    fun fetchWKBaseInitStateAndReInit(callback: Runnable?) {
        if (isAppEmpty()) return
        if (Ext.curWKBaseInitStatus != WKBaseInitStatus.COMPLETE) {
            TokenProvider.checkToken(app())
        }
        callback?.run()
    }

    fun log(msg: String) = log(TAG, msg)
    fun log(tag: String, msg: String) { if (debug) Log.d(tag, msg) }
    fun logv(msg: String) = logv(TAG, msg)
    fun logv(tag: String, msg: String) { if (debug) Log.v(tag, msg) }
    fun logw(msg: String) = logw(TAG, msg)
    fun logw(tag: String, msg: String) { if (debug) Log.w(tag, msg) }
    fun loge(msg: String) = loge(TAG, msg)
    fun loge(tag: String, msg: String) { if (debug) Log.e(tag, msg) }

    /** The Firebase push delegate that an app may set. */
    object FPush {
        var firebasePushAssist: Handleable? = null
    }

    /** The install channel, read from the manifest's meta-data. */
    object Channel {
        val channel: String
            get() = metaData("channel")
        val recommendChannel: String
            get() = metaData("recommend_channel")

        private fun metaData(key: String): String = try {
            app().packageManager.getApplicationInfo(app().packageName, android.content.pm.PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The online config's switches, fetched from the server. */
    object Switches {
        private const val FUNC_TYPE_SWITCHES = 0

        fun updateConfigFromNet() {
            http().funcGet(FUNC_TYPE_SWITCHES, object : HttpClientCallback<String>() {
                override fun onResponse(ret: Int, responseData: String?) {
                    val json = JSONObject(responseData ?: return)
                    WKBaseOnlineConfig.resetAutoLSMandatoryCount(json.optLong(
                        WKBaseOnlineConfig.WKBASE_ONLINE_CONFIG_AUTO_LS_MANDATORY_MAX, WKBaseOnlineConfig.autoLSMandatoryCount()))
                }

                override fun onError(e: Exception) {
                    loge(TAG, "switches: $e")
                }
            })
        }
    }

    object Ext {
        internal var app: Application? = null
        lateinit var ibConfig: IBConfig
        /** The account settings that ship in the app's assets. */
        internal val account: AccountConfig by lazy {
            JsonTools.fromJson(Utils.getFromAssets(ACCOUNT_FILE), AccountConfig::class.java) ?: AccountConfig()
        }
        internal var curWKBaseInitStatus = WKBaseInitStatus.NONE
        internal var dpManager: DPManager? = null
        internal var httpManager: HttpManager? = null
        internal var abTestManager: ABTestManager? = null
        internal var appLinkManager: AppLinkManager? = null
        internal var adjustManager: AdjustManager? = null
        internal var appTracerManager: AppTracerManager? = null
        internal var appsflyerManager: AppsflyerManager? = null
        internal var gdprManager: GDPRManager? = null
        internal var dynamicLinkManager: DynamicLinkManager? = null
        internal var webViewManager: WebViewManager? = null
        internal var opaManager: OpaManager? = null
        var dmpManager: DmpManager? = null

        fun setCurWKBaseInitStatus(status: WKBaseInitStatus) { curWKBaseInitStatus = status }
        fun setDPManager(manager: DPManager) { dpManager = manager }
        fun setHttpManager(manager: HttpManager) { httpManager = manager }
        fun setABTestManager(manager: ABTestManager) { abTestManager = manager }
        fun setAppLinkManager(manager: AppLinkManager) { appLinkManager = manager }
        fun setAdjustManager(manager: AdjustManager) { adjustManager = manager }
        fun setAppTracerManager(manager: AppTracerManager) { appTracerManager = manager }
        fun setAppsflyerManager(manager: AppsflyerManager) { appsflyerManager = manager }
        fun setGdprManager(manager: GDPRManager) { gdprManager = manager }
        fun setDynamicLinkManager(manager: DynamicLinkManager) { dynamicLinkManager = manager }
        fun setWebViewManager(manager: WebViewManager) { webViewManager = manager }
        fun setOpa(manager: OpaManager) { opaManager = manager }

        /** Keeps the app and its config and starts the managers (each accessor registers its Impl). */
        fun initWKBaseApp(app: Application, config: IBConfig) {
            this.app = app
            ibConfig = config
            curWKBaseInitStatus = WKBaseInitStatus.APP
            ServerLocator.initialize(ServerLocatorAssist())
            MonitorCompat.get().init(app, BMonitorConfig())
            Fluyt.initialize(app, WKBaseFluytAssist())
            CrashCollector.setup()

            tracer().register(app)
            gdprV2().init()
            dp().init()
            appsflyer().init()
            adjust().init()
            webview().init()
            val init = account.init
            if (init?.isOpa == true) opa().init()
            if (init?.isABTest == true) abtest().init()
            if (init?.isApplink == true) applink().init()
            if (init?.isAnticheat == true) AntiCheatHelper.get()?.init()
            autobots().init(app)
            InstallReferrer.setup(app)
            WKBLauncherQuitSave.INSTANCE?.init(app)
            WKBaseNetworkConnectChangedReceiver.register(app)
            SignatureVerifier.checkSignatureValid(app)
            TokenProvider.checkToken(app)
        }

        fun initWKBaseWidgets() {
            tracer().init()
            dynamiclink().init()
        }
    }
}
