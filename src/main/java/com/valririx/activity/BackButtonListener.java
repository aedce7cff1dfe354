/*
 * Click handler that steps back through the activity's web view history, and only when no earlier
 * page exists asks the activity to confirm closing.
 */
package com.valririx.activity;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final WebViewActivity activity;

    BackButtonListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.confirmClose();
        }
    }
}
