package com.callenia.controller;

import android.webkit.WebView;

import com.callenia.util.GameLog;

import web.bridge.chrome.callback.GameCallbackListener;

/**
 * Gives the web view at an index native alert, confirm and prompt dialogs, and logs its pages'
 * loading progress.
 */
class WebChromeHost implements Runnable, GameCallbackListener {
    final int index;

    WebChromeHost(int index) {
        this.index = index;
    }

    /**
     * Runs on the UI thread after createWebView's task if posted after it, so the view exists by
     * then.
     */
    @Override
    public void run() {
        // An index with no view from createWebView changes nothing.
        WebView webView = WebViewHelper.webViews.get(index);
        if (webView != null) {
            JsDialogWebChromeClient client = new JsDialogWebChromeClient(this, this);
            webView.setWebChromeClient(client);
            // kept on the view, so that its first load (WebViewHost) leaves these dialogs in place
            webView.setTag(client);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        GameLog.log("web view " + index + " progress " + newProgress);
    }
}
