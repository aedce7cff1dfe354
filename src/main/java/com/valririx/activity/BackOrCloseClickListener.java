/*
 * Click handler for the fragment that goes back one page in its web view while history allows, and
 * otherwise falls through to the fragment's close confirmation.
 */
package com.valririx.activity;

import android.view.View;

class BackOrCloseClickListener implements View.OnClickListener {
    final WebViewFragment fragment;

    BackOrCloseClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.webView.canGoBack()) {
            fragment.webView.goBack();
        } else {
            fragment.confirmClose();
        }
    }
}
