/*
 * Runnable that routes a URL to the web view. A javascript: URL goes to loadJavascriptUrl, and any
 * other value, null included, resets the pending-call list and is loaded as a page.
 */
package com.valririx.activity;

import java.util.ArrayList;

class EvaluateOrLoadUrlTask implements Runnable {
    final DSWebView webView;
    final String url;

    EvaluateOrLoadUrlTask(DSWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        if (url != null && url.startsWith("javascript:")) {
            webView.loadJavascriptUrl(url);
        } else {
            webView.pendingCalls = new ArrayList();
            webView.loadPageUrl(url);
        }
    }
}
