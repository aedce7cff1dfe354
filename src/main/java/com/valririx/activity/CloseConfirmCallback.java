package com.valririx.activity;

import com.valririx.activity.dialog.CloseConfirmDialog;

class CloseConfirmCallback implements CloseConfirmDialog.Callback {
    final WebViewActivity activity;

    CloseConfirmCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The activity closes only once the user confirms in the dialog.
        activity.closeActivity();
    }
}
