package com.dorvitec.webcomponent.defaultwebview;

import android.webkit.WebView;

/** Told of the default web view's life: opened, loaded, each page finished, paused, resumed, destroyed. */
public interface ExtendsWebComponentCallBack {
    void onOpened(DefaultWebviewActivity defaultWebviewActivity, WebView iWebView);

    void onLoaded();

    void onWebPageFinished(String url, long duration);

    void onWebviewPaused();

    void onWebviewResume();

    void onWebviewDestroyed();
}
