/*
 * Same routing as EvaluateOrLoadUrlTask, with the params map handed on to whichever load method
 * runs.
 */
package com.valririx.activity;

import java.util.ArrayList;
import java.util.Map;

class EvaluateOrLoadUrlWithParamsTask implements Runnable {
    final DSWebView webView;
    final String url;
    final Map params;

    EvaluateOrLoadUrlWithParamsTask(DSWebView view, String url, Map params) {
        this.webView = view;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        // A null url fails this guard, so the pending list is reset and null goes to loadPageUrl
        // with the params.
        if (url != null && url.startsWith("javascript:")) {
            webView.loadJavascriptUrl(url, params);
        } else {
            webView.pendingCalls = new ArrayList();
            webView.loadPageUrl(url, params);
        }
    }
}
