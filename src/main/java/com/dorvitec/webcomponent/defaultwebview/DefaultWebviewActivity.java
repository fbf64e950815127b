/*
 * Shows one web page in an ExtendsWebView, loading the URL from the launching intent and reporting
 * opened, loaded, paused, resumed and destroyed stages to an optional callback taken from the
 * shared ExtendsWebComponent settings. onCreate builds the web view, reads the intent, places the
 * view in the layout, and, when the intent asks for a token, either adds the stored token to the
 * URL and writes it as a cookie or broadcasts that a token is needed. A later onTokenUpdated
 * rebuilds the URL from its token-free form and reloads. A thin bar at the top grows with load
 * progress. Back presses go to the web view first, then to its history, then close the screen.
 */
package com.dorvitec.webcomponent.defaultwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.dorvitec.webcomponent.BaseActivity;
import com.dorvitec.webcomponent.DefaultConfig;
import com.dorvitec.webcomponent.ExtendsWebComponent;
import com.dorvitec.webcomponent.R;

/**
 * Registered as a token listener in onCreate and removed in onDestroy, so onTokenUpdated is only
 * delivered between those two calls.
 */
public class DefaultWebviewActivity extends BaseActivity implements ExtendsWebComponent.OnTokenUpdatedListener {
	private static final String TAG = StringFog.decrypt("");

	/**
	 * Of these keys, parseIntent reads only the URL, title, show-progress and request-token
	 * extras; the rest are not read in this class.
	 */
	public static final String EXTRA_STRING_TOAST_ID = StringFog.decrypt("");
	public static final String EXTRA_STRING_URL = StringFog.decrypt("");
	public static final String EXTRA_STRING_PKGNAME = StringFog.decrypt("");
	public static final String EXTRA_INT_ACTION_TYPE = StringFog.decrypt("");
	public static final String EXTRA_BOOL_REQUEST_TOKEN = StringFog.decrypt("");
	public static final String EXTRA_BOOL_SHOW_PROGRESS = StringFog.decrypt("");
	public static final String EXTRA_STRING_ACTION_CONFIRM_TEXT = StringFog.decrypt("");
	public static final String EXTRA_STRING_TITLE = StringFog.decrypt("");
	public static final String EXTRA_STRING_APP_NAME = StringFog.decrypt("");
	public static final String EXTRA_BOOL_NEED_INSTALL = StringFog.decrypt("");
	public static final String EXTRA_BOOL_AUTO_INSTALL = StringFog.decrypt("");
	public static final String EXTRA_BOOL_DOWNLOAD_CONFIRM = StringFog.decrypt("");
	public static final String EXTRA_BOOL_NON_WIFI_REMINDER = StringFog.decrypt("");
	public static final String ACTION_DELETE_NOTIFICATION = StringFog.decrypt("");
	public static final String ACTION_CLICK_NOTIFICATION = StringFog.decrypt("");
	
	/**
	 * Title from the intent; when it is set, page titles reported by the web view do not replace
	 * the toolbar text.
	 */
	private String mTitle;
	
	private RelativeLayout mLayout;

	ExtendsWebView mWebView;

	private String mUrl;
	
	private View mProcessBar;

	/**
	 * Display width in pixels, used as the full width of the progress bar at 100 percent.
	 */
	private int mScreenWidth;

	private ExtendsWebComponentCallBack mExtendsWebComponentCallBack;

	private boolean mShowProgress = true;
	
	/**
	 * Cleared by the page's dismissMaskUntilModulesLoaded signal, so onPageFinished leaves the
	 * progress mask up until onModulesLoaded hides it.
	 */
	private boolean mDismissProgressWhenFinished = true;

	private boolean mRequestToken;
	private ExtendsWebComponent.IWebViewSetting mWebSetting;

	/**
	 * Makes onLoaded fire once per activity, even if progress reaches 100 again on later loads or
	 * reloads.
	 */
	private boolean mLoadedMsgSent = false;
	
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		// The settings must be read before updateTpWebComponentCallback, which takes the callback
		// from them.
		mWebSetting = ExtendsWebComponent.getInst().getWebviewSetting();
		updateTpWebComponentCallback();
		ExtendsWebComponent.getInst().registOnTokenUpdateListeners(this);
		mWebView = new ExtendsWebView(this, ExtendsWebComponent.getInst().getWebviewSetting());
		// Exposes this activity to page scripts, so a page can call destoryWebView to close the
		// screen.
		mWebView.addJavascriptInterface(this, StringFog.decrypt(""));
		mWebView.setWebPageStatusListener(new ExtendsWebView.WebPageStatusListener() {
			@Override
			public void onModulesLoaded() {
				mWebView.hideProgress();
			}


			@Override
			public void dismissMaskUntilModulesLoaded() {
				mDismissProgressWhenFinished = false;
			}
		});
		if(DefaultConfig.sDebuggable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			ExtendsWebView.setWebContentsDebuggingEnabled(true);

		// parseIntent installs the web view client on mWebView, so it has to run after the web
		// view is created.
		parseIntent();
		callOnCreate(this, mWebView);
		setContentView(R.layout.default_webview_layout);
		mLayout = findViewById(R.id.layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLayout.addView(mWebView, params);

		// Without a stored token the page is still loaded below without one; a token delivered
		// later through onTokenUpdated reloads the page with it.
		if(mRequestToken) {
			String token = null;
			if(mWebSetting != null)
				token = mWebSetting.getToken();
			if(TextUtils.isEmpty(token)) {
				sendNeedTokenBroadcast();
			} else {
				setupToken(token);
			}
		}


		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(TextUtils.isEmpty(DefaultWebviewActivity.this.mTitle))
					setToolbarTitle(title);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				if(mShowProgress) {
					ViewGroup.LayoutParams layoutParams = mProcessBar.getLayoutParams();
					// Width scales linearly with progress: on a 1080-pixel screen, 40 percent
					// gives 1080 * 40 / 100 = 432 pixels; multiplying before dividing keeps
					// integer precision.
					layoutParams.width = mScreenWidth * newProgress / 100;
					mProcessBar.setLayoutParams(layoutParams);
					if(newProgress == 100) {
						// The bar is removed from the layout rather than hidden, so later loads do
						// not show it again.
						mLayout.removeView(mProcessBar);
                    }
                }
				if(newProgress == 100 && !mLoadedMsgSent) {
					callOnLoaded();
					mLoadedMsgSent = true;
                }
				super.onProgressChanged(view, newProgress);
			}
		});

		// Added after the web view, so the bar draws on top of it in the RelativeLayout.
		initProgressBar();
		mWebView.loadUrl(mUrl);

	}

	private void sendNeedTokenBroadcast() {
		Intent intent = new Intent();
		intent.setAction(StringFog.decrypt(""));
		// Limiting the broadcast to this app's package keeps other apps from receiving it.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	private void callOnCreate(final DefaultWebviewActivity activity, final WebView view) {
		if(mExtendsWebComponentCallBack != null)
			mExtendsWebComponentCallBack.onOpened(activity, view); 
	}

	private void callOnLoaded() {
		if(mExtendsWebComponentCallBack != null)
			mExtendsWebComponentCallBack.onLoaded(); 
	}
	
	private void callOnPaused() {
		if(mExtendsWebComponentCallBack != null)
			mExtendsWebComponentCallBack.onWebviewPaused(); 
	}
	
	private void callOnResume() {
		if(mExtendsWebComponentCallBack != null)
			mExtendsWebComponentCallBack.onWebviewResume(); 
	}

	private void callOnDestroyed() {
		if(mExtendsWebComponentCallBack != null)
			mExtendsWebComponentCallBack.onWebviewDestroyed(); 
	}

	private void initView() {
		setActionBarTitle("");
		setOnClickNavigateListener(new NavigateClickListener(this));
		ImageButton reloadBtn = toolbar.findViewById(R.id.reload_web_btn);
		reloadBtn.setOnClickListener(new ReloadClickListener(this));
	}
	
	public void setToolbarTitle(String title) {
		TextView titleView = findViewById(R.id.webview_title);
		titleView.setText(title);
	}
	
	private void initProgressBar() {
		mProcessBar = new View(this);
		mProcessBar.setBackgroundColor(getResources().getColor(R.color.default_webview_process_bar_color));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.default_webview_process_bar_height);
		layoutParams.width = 0;
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mLayout.addView(mProcessBar, layoutParams);
	}


	private void parseIntent() {
		Intent intent = getIntent();
		// Uri.decode undoes percent-encoding, so an encoded URL extra is loaded in its plain form.
		mUrl = Uri.decode(intent.getStringExtra(EXTRA_STRING_URL));
		if(TextUtils.isEmpty(mUrl)) {
			finish();
		}

		String title = intent.getStringExtra(EXTRA_STRING_TITLE);
		if(!TextUtils.isEmpty(title)) {
			mTitle = title;
			setToolbarTitle(title);
		}
		
		mShowProgress = intent.getBooleanExtra(EXTRA_BOOL_SHOW_PROGRESS, true);

		mRequestToken = intent.getBooleanExtra(EXTRA_BOOL_REQUEST_TOKEN, false);
		// mTokenExist is true unless a token was requested and the settings hold an empty one.
		if (mRequestToken && mWebSetting != null) {
			mTokenExist = !TextUtils.isEmpty(mWebSetting.getToken());
		} else {
			mTokenExist = true;
		}
		final ExtendsWebViewClientDelegate webViewClientDelegate = new ExtendsWebViewClientDelegate();
		mWebView.setWebViewClient(mWebView.new IWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if(mDismissProgressWhenFinished) {
						if(mWebView != null)
							mWebView.hideProgress();
					}
					super.onPageFinished(view, url);
				}	
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Whether a link stays in the web view is left to the delegate, which also
					// gets the activity context.
					return webViewClientDelegate.shouldOverrideUrlLoading(view, url, mContext);
				}
				
			});
		}


	/**
	 * Always rebuilds from mUrlWithoutToken, saved on the first call, so repeated updates replace
	 * the token instead of appending another. The cookie cache is cleared so getCookie rebuilds it
	 * from the current stored token. One of two separators goes before the token, chosen by
	 * whether the URL already contains a given substring.
	 */
	private void setupToken(String token) {
        if (TextUtils.isEmpty(mUrl)) {
			return;
        }
		if (mUrlWithoutToken == null)
			mUrlWithoutToken = mUrl;
		mUrl = mUrlWithoutToken;
		mCookie = null;
		syncCookies(this, mUrl, getCookie());
		if (mUrl.contains(StringFog.decrypt(""))) {
			mUrl += StringFog.decrypt("") + token;
		} else {
			mUrl += StringFog.decrypt("") + token;
		}
	}
	
	private String mCookie;
	private String mUrlWithoutToken;
	private boolean mTokenExist;

	/**
	 * Caches the cookie built from the settings token; returns null when there are no settings or
	 * the token is empty, and reuses the cached value until setupToken clears it.
	 */
	private String getCookie() {
		if(TextUtils.isEmpty(mCookie)) {
			if(mWebSetting != null) {
				String token = mWebSetting.getToken();
				if(!TextUtils.isEmpty(token)) {
					mCookie = StringFog.decrypt("") + token + StringFog.decrypt("");
				}
			}
		}
		return mCookie;
	}
	
	private void syncCookies(Context context, String url, String cookie) {
        // CookieSyncManager must be created before getInstance is called; sync at the end flushes
        // the new cookie to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
		// the cookie carries the user token, so its value is not logged
		if(DefaultConfig.sDebuggable)
			Log.d(StringFog.decrypt(""), StringFog.decrypt(""));
        cookieManager.setCookie(url, cookie);
		if(DefaultConfig.sDebuggable)
			Log.d(StringFog.decrypt(""), StringFog.decrypt(""));
        CookieSyncManager.getInstance().sync();
    }

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers pauses JavaScript timers and layout for all web views in the process, and
		// onResume resumes them.
		if(mWebView != null)
			mWebView.pauseTimers();
		callOnPaused();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mWebView != null) {
			mWebView.handleOnResume();
			mWebView.resumeTimers();
		}
		callOnResume();
	}

	@Override
	public void onBackPressed() {
		doOnBackPressed();
	}

	/**
	 * When mWebView is null after onDestroy, nothing happens. History goes back only when the
	 * current URL differs from the URL originally requested for this entry; otherwise the screen
	 * closes.
	 */
	final void doOnBackPressed() {
		if(mWebView != null) {
			if (mWebView.handleBackpress()) {
				return;
			} else if (mWebView.canGoBack() && !TextUtils.equals(mWebView.getUrl(), mWebView.getOriginalUrl())) {
				mWebView.goBack();
				return;
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from its parent before destroy, and the field is nulled so later
		// back presses and reload clicks see null.
		if(mWebView != null) {
			if(mWebView.getParent() != null)
				((ViewGroup)mWebView.getParent()).removeAllViews();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		ExtendsWebComponent.getInst().unRegistOnTokenUpdateListeners(this);
		callOnDestroyed();
		System.gc();
	}
	
	public void updateTpWebComponentCallback() {
		if(mWebSetting != null)
			mExtendsWebComponentCallBack = mWebSetting.getCallback();
	}


	public WebView getWebview() {
		return mWebView;
	}
	
	@JavascriptInterface
	public void destoryWebView() {
		finish();
	}

	/**
	 * Rebuilds the token URL and cookie, then reloads the page with the new token.
	 */
	@Override
	public void onTokenUpdated(String newToken) {
		setupToken(newToken);
		if(mWebView != null)
			mWebView.loadUrl(mUrl);
	}
}
