/*
 * Retry button handler that sets loadStarted before calling startLoading, so the flag is already
 * true when loading begins.
 */
package com.valririx.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    RetryClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadStarted = true;
        activity.startLoading();
    }
}
