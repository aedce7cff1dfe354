package com.valririx.activity;

import android.webkit.JavascriptInterface;

/**
 * The bridge's own methods for the page, under the namespace "_dsb": the page says its bridge is
 * ready, and hands back what its handlers return to {@link DSWebView#callHandler}.
 */
class DSWebViewCallbacks {
    final DSWebView webView;

    DSWebViewCallbacks(DSWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public Object dsinit(Object args) {
        // The page's args are ignored. JavascriptInterface methods run off the main thread, so
        // pending calls are dispatched back on it.
        webView.runOnMainThread(webView::dispatchPending);
        return null;
    }

    @JavascriptInterface
    public Object returnValue(Object message) {
        // Posted to the main thread like dsinit, because the WebView may only be touched there.
        webView.runOnMainThread(new JsCallbackDispatcher(this, message));
        return null;
    }
}
