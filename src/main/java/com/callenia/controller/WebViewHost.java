package com.callenia.controller;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callenia.util.GameLog;

/**
 * Loads a page in the web view at an index; the first time, it puts the view over the game with
 * its link client and alert dialogs (unless enableJsDialogs gave it all the dialogs already).
 */
class WebViewHost implements Runnable {
    final WebViewHelper helper;
    final int index;
    final String url;

    WebViewHost(WebViewHelper helper, int index, String url) {
        this.helper = helper;
        this.index = index;
        this.url = url;
    }

    @Override
    public void run() {
        WebView webView = WebViewHelper.webViews.get(index);
        if (webView == null) {
            // Loading before createWebView's task has run, or after removal, only logs.
            GameLog.log("no web view at " + index);
            return;
        }
        // No parent means this is the first load. Clients are set and the view is added once;
        // later loads only change the URL.
        if (webView.getParent() == null) {
            webView.setWebViewClient(new WebViewLinkClient(this));
            // The tag from WebChromeHost marks a view that already has confirm and prompt.
            // Replacing its client would drop them.
            if (!(webView.getTag() instanceof JsDialogWebChromeClient)) {
                webView.setWebChromeClient(new JsAlertWebChromeClient(this));
            }
            // Fills the game's frame layout, above the views added before it.
            helper.activity.getFrameLayout().addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(url);
    }
}
