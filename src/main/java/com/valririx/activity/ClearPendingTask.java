/*
 * Runnable that discards the web view's queued calls by giving it a fresh empty list, then calls
 * its clearPending.
 */
package com.valririx.activity;

import java.util.ArrayList;

class ClearPendingTask implements Runnable {
    final DSWebView webView;

    ClearPendingTask(DSWebView view) {
        this.webView = view;
    }

    @Override
    public void run() {
        webView.pendingCalls = new ArrayList();
        webView.clearPending();
    }
}
