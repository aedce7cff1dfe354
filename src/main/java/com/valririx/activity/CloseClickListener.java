/*
 * Click handler that sends the fragment straight to its close confirmation, without trying to go
 * back in web history.
 */
package com.valririx.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebViewFragment fragment;

    CloseClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmClose();
    }
}
