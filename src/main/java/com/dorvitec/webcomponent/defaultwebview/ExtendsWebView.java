/*
 * A WebView subclass that turns on JavaScript, DOM storage and no-cache loading, and exposes a
 * bridge object plus any caller-supplied objects to page JavaScript. loadUrlWithProgress shows a
 * spinner dialog and queues the load on mHandler. IWebChromeClient hides the spinner when progress
 * reaches 100. IWebViewClient sends links to external activities and reports each page's load time
 * to the component callback. JsCallBackHandler forwards page calls to a WebPageStatusListener.
 * mHandler is the state they share: destroy sets it to null, and after that every show, hide and
 * queued-load request is dropped.
 */
package com.dorvitec.webcomponent.defaultwebview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.safedk.android.utils.Logger;
import com.dorvitec.webcomponent.DefaultConfig;
import com.dorvitec.webcomponent.ExtendsWebComponent;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class ExtendsWebView extends WebView {

    private final String TAG = StringFog.decrypt("");
    private static final int MSG_SHOW_PROGRESS = 0;
    private static final int MSG_HIDE_PROGRESS = 1;
    private static final int MSG_SUPER_LOAD_URL = 2;
    private ProgressDialog mProgress;
    /**
     * Map from name to object, taken from the setting; updateJsInterfaces exposes each value to
     * page JavaScript under its key. It stays null when no setting was given.
     */
    Map<String, Object> mJsInterfaces;
    /**
     * Created when the field is initialised, before doInit registers it, so
     * setWebPageStatusListener works at any point in the view's life.
     */
    private JsCallBackHandler mCallBackHandler = new JsCallBackHandler();
    private long mStartLoadTime;
    private ExtendsWebComponentCallBack mExtendsWebComponentCallBack;
    public boolean mIsLoadFinished = false;
    public boolean mPageLoading = false;
    private String mOriginalUrl;
    private IWebChromeClient mWebChromeClient;
    private DialogInterface.OnCancelListener mOnProgressCancelListener;
    /**
     * Created with no looper argument, so it is bound to the thread that constructs the view.
     * Show, hide and posted loads are handled one at a time in queue order.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    if (mProgress != null) {
                        // Any exception from show() is dropped here, so a dialog failure does not
                        // escape handleMessage.
                        try {
                            mProgress.show();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case MSG_HIDE_PROGRESS:
                    if (mProgress != null) {
                        try {
                            mProgress.hide();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case MSG_SUPER_LOAD_URL:
                    // msg.obj is the URL string that loadUrlWithProgress put on the message.
                    superLoadUrl((String) msg.obj);
                    break;
            }
        }
    };
    private boolean mIsDestroyed = false;
    private ExtendsWebComponent.IWebViewSetting mWebviewSetting;


    public ExtendsWebView(Context context, ExtendsWebComponent.IWebViewSetting defaultSetting) {
        super(context);

        // Assigned after super() returns and before init(), because doInit passes mContext to the
        // ProgressDialog.
        this.mContext = context;
        mWebviewSetting = defaultSetting;
        init();
    }

    public ExtendsWebView(Context context, AttributeSet attrs, ExtendsWebComponent.IWebViewSetting defaultSetting) {
        super(context, attrs);

        this.mContext = context;
        mWebviewSetting = defaultSetting;
        init();
    }

    private Context mContext;
    /**
     * Any exception in setup is dropped, so the view may end up partly configured. If the failure
     * comes before the dialog is built, mProgress stays null, and the handler and destroy check
     * for that.
     */
    private void init() {
        try {
            doInit();
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    private void doInit() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        //Prefer high priority
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        //Enable JS
        getSettings().setJavaScriptEnabled(true);

        //Do not use the cache
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Applies the API-gated settings after the base settings.
        initSettingsWithHigherAPILevel(getSettings());

        setWebViewClient(new IWebViewClient());

        setIWebChromeClient(new IWebChromeClient());

        // 注册页面状态回调接口，供js调用
        addJavascriptInterface(mCallBackHandler, StringFog.decrypt(""));
        // 拿出WebviewSetting的对应值
        updateWebviewSetting();
        // The dialog is built last, so any earlier exception in doInit leaves mProgress null.
        mProgress = new ProgressDialog(mContext);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCanceledOnTouchOutside(false);
        // The listener is read when the cancel happens, so setOnProgressCancelListener can be
        // called before or after init. Touches outside do not cancel, but a cancel through the
        // dialog does.
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnProgressCancelListener != null) {
                    mOnProgressCancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * With no setting, no extra interfaces are registered and mExtendsWebComponentCallBack stays
     * null, so collectData reports nothing.
     */
    private void updateWebviewSetting() {
        if (null != mWebviewSetting) {
            mJsInterfaces = mWebviewSetting.getJsInterfacesMap();
            mExtendsWebComponentCallBack = mWebviewSetting.getCallback();
            updateJsInterfaces();
        }
    }

    /**
     * Each entry is registered under its key. Because this class's addJavascriptInterface drops
     * failures, one bad entry does not stop the rest.
     */
    private void updateJsInterfaces() {
        if (mJsInterfaces == null) {
            return;
        }
        Set<String> keys = mJsInterfaces.keySet();
        for (String key : keys) {
            addJavascriptInterface(mJsInterfaces.get(key), key);
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void initSettingsWithHigherAPILevel(WebSettings settings) {
        // ECLAIR_MR1 is API level 7; DOM storage is enabled only from that level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            //DomStorage enable
            settings.setDomStorageEnabled(true);
        }

        // In debug builds on KITKAT (API 19) and later, a static WebView method that takes a
        // boolean is looked up by name and called with true. If the lookup or the call fails, the
        // step is skipped.
        if (DefaultConfig.sDebuggable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Method m = WebView.class.getMethod(StringFog.decrypt(""), Boolean.TYPE);
                m.invoke(null, true);
            } catch (Exception e) {
                //ignore this function if an exception thrown
            }
        }
    }

    /**
     * 设置Web页面加载过程中的状态回调
     *
     * @param webChromeClient
     */
    public void setIWebChromeClient(IWebChromeClient webChromeClient) {
        // A null argument falls back to a new default client, so the spinner is still hidden when
        // progress reaches 100.
        if (webChromeClient != null) {
            mWebChromeClient = webChromeClient;
        } else {
            mWebChromeClient = new IWebChromeClient();
        }
        this.setWebChromeClient(mWebChromeClient);
    }

    /**
     * 显示进度框并加载url
     */
    public void loadUrlWithProgress(final String inUrl) {
        // Records the URL and start time the same way loadUrl does, and queues the show message
        // before the load.
        mOriginalUrl = inUrl;

        mStartLoadTime = System.currentTimeMillis();
        this.showProgress();

        // The thread only posts a message; the load itself runs on the handler's thread. The show
        // message was queued first and the queue keeps order, so the spinner is handled before the
        // load starts.
        new Thread() {
            @Override
            public void run() {
                //Can't call {@link WebView#loadUrl()} asynchronously, because of the stack manipulation
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(MSG_SUPER_LOAD_URL);
                    msg.obj = inUrl;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public void loadUrl(String url) {
        // The synchronous path: the URL and time are recorded but no spinner is shown.
        mOriginalUrl = url;

        mStartLoadTime = System.currentTimeMillis();
        superLoadUrl(url);
    }

    private void superLoadUrl(String url) {
        // Exceptions from the underlying load are dropped; only a NullPointerException has its
        // stack trace printed.
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * 处理返回键，返回false时需要super.onBackPressed();
     */
    public boolean handleBackpress() {

        return false;
    }

    /**
     * 处理onresume
     */
    public boolean handleOnResume() {
        return false;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void destroy() {
        // Clearing the handler first turns later showProgress, hideProgress and posted loads into
        // no-ops. Show or hide messages already queued find mProgress null below and do nothing.
        mHandler = null;
        resetJsInterfaces();
        // The dialog is dismissed only if it is showing, and then the reference is dropped.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress = null;
        // The flag is set before super.destroy, so isDestroyed returns true even if that call
        // throws.
        mIsDestroyed = true;
        try {
            super.destroy();
        } catch (IllegalArgumentException e) {
        }
    }

    private void resetJsInterfaces() {
        if (mJsInterfaces == null) {
            return;
        }
        Set<String> keys = mJsInterfaces.keySet();
        for (String key : keys) {
            Object remove = mJsInterfaces.get(key);
        }
    }

    public void setOnProgressCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnProgressCancelListener = onCancelListener;
    }

    public void showProgress() {
        if (mHandler == null) {
            return;
        }
        // A pending show is removed first, so calling this several times in a row still leads to
        // one show.
        mHandler.removeMessages(MSG_SHOW_PROGRESS);
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    public void hideProgress() {
        if (mHandler == null) {
            return;
        }
        // Removing a pending show means a show followed quickly by a hide never flashes the
        // dialog; the hide then runs on its own.
        mHandler.removeMessages(MSG_SHOW_PROGRESS);
        mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
    }

    /**
     * 设置Web页面状态的观察者
     */
    public void setWebPageStatusListener(WebPageStatusListener listener) {
        // The bridge reads its listener on every JavaScript call, so replacing the listener takes
        // effect at the next call.
        mCallBackHandler.setWebPageStatusListener(listener);
    }

    /**
     * 页面通过js回调的状态
     */
    public interface WebPageStatusListener {

        void dismissMaskUntilModulesLoaded();

        void onModulesLoaded();
    }

    public class IWebChromeClient extends WebChromeClient {

        public IWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a value of exactly 100 hides the spinner. hideProgress posts the change to
            // mHandler instead of touching the dialog here.
            if (newProgress == 100) {
                hideProgress();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // Console messages are logged only when DefaultConfig.sDebuggable is set.
            if (DefaultConfig.sDebuggable) {
                Log.i(StringFog.decrypt(""), message + StringFog.decrypt("") + lineNumber + StringFog.decrypt("") + sourceID);
            }
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (DefaultConfig.sDebuggable) {
                Log.i(StringFog.decrypt(""), consoleMessage.message() + StringFog.decrypt("") + consoleMessage.lineNumber() + StringFog.decrypt("") + consoleMessage.sourceId());
            }
            super.onConsoleMessage(consoleMessage);
            // Returning true marks the message as handled, whatever the superclass returned.
            return true;
        }
    }

    public class IWebViewClient extends WebViewClient {

        /**
         * Start time and URL of the latest onPageStarted. A new start overwrites both, so only the
         * most recent start is timed.
         */
        private long mPageStartTime = 0;
        private String mPageStartUrl = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL becomes an intent aimed at an external activity, and true tells the
                // WebView not to load it itself. The method returns false, letting the WebView
                // load the URL, only when startActivity throws, for example when no activity
                // matches. With a null context it returns true, so the URL is neither opened nor
                // loaded.
                Intent intent = new Intent(StringFog.decrypt(""), Uri.parse(url));
                Context context = view.getContext();
                if (context != null) {
                    try {
                        safedk_Context_startActivity(context, intent);
                    } catch (Exception e) {
                        // No activity can handle this url, so do not override it
                        return false;
                    }
                }
                return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageStartTime = System.currentTimeMillis();
            mPageStartUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reports only when the finished URL equals the started one; if a redirect makes them
            // differ, nothing is reported. Clearing mPageStartUrl stops a second onPageFinished
            // for the same URL from reporting again.
            if (TextUtils.equals(url, mPageStartUrl)) {
                collectData(url);
                mPageStartUrl = null;
            }

            super.onPageFinished(view, url);
        }

        /**
         * 上报页面加载时长
         */
        private void collectData(String url) {
            // For example, a start at 1000 ms and a finish at 1450 ms report 450 ms for that URL.
            if (mExtendsWebComponentCallBack != null) {
                long pageEndTime = System.currentTimeMillis();
                mExtendsWebComponentCallBack.onWebPageFinished(url, pageEndTime - mPageStartTime);
            }
        }

        /**
         * Logs a debug line, returns without doing anything for a null intent, then starts the
         * activity. Exceptions from startActivity reach the caller, which catches them.
         */
        public static void safedk_Context_startActivity(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * 回调实例
     */
    public class JsCallBackHandler {
        /**
         * Null until a listener is set; while it is null, JavaScript calls are ignored.
         */
        private WebPageStatusListener mWebPageStatusListener = null;

        public void setWebPageStatusListener(WebPageStatusListener listener) {
            this.mWebPageStatusListener = listener;
        }

        /**
         * Called from page JavaScript; forwards to the listener only when one is set.
         */
        @JavascriptInterface
        public void dismissMaskUntilModulesLoaded() {
            if (mWebPageStatusListener != null) {
                mWebPageStatusListener.dismissMaskUntilModulesLoaded();
            }
        }

        @JavascriptInterface
        public void onModulesLoaded() {
            if (mWebPageStatusListener != null) {
                mWebPageStatusListener.onModulesLoaded();
            }
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        try {
            super.addJavascriptInterface(object, name);
        } catch (Exception e) {
        }
    }
}
