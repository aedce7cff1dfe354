/*
 * Builds a WebView on the thread that runs it and sets it up: transparent, no overscroll, zoom
 * without built-in controls, and JavaScript and DOM storage on. It binds a JSBridge interface for
 * viewIndex and stores the view in WebViewHelper.webViews under that index. The integer cacheMode
 * is turned into a WebSettings cache constant before the view is registered.
 */
package com.callenia.controller;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callenia.jni.LanguageHelper;

class CreateWebViewTask implements Runnable {
    final int cacheMode;
    final int viewIndex;

    CreateWebViewTask(int cacheMode, int viewIndex) {
        this.cacheMode = cacheMode;
        this.viewIndex = viewIndex;
    }

    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    @Override
    public void run() {
        WebView webView = new WebView(WebViewHelper.activity);
        LanguageHelper.setLocale();
        webView.setFocusable(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(0);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        int webCacheMode;
        // Values 1, 2 and 3 map to no-cache, cache-else-network and cache-only; any other value,
        // e.g. 0 or 7, falls to LOAD_DEFAULT.
        switch (cacheMode) {
            case 1:
                webCacheMode = WebSettings.LOAD_NO_CACHE;
                break;
            case 2:
                webCacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
                break;
            case 3:
                webCacheMode = WebSettings.LOAD_CACHE_ONLY;
                break;
            default:
                webCacheMode = WebSettings.LOAD_DEFAULT;
        }
        webView.getSettings().setCacheMode(webCacheMode);
        // JsBridge is built with the same viewIndex that is used as the key when the view is
        // stored below.
        webView.addJavascriptInterface(new JsBridge(viewIndex, WebViewHelper.activity), "JSBridge");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        WebViewHelper.webViews.put(viewIndex, webView);
    }
}
