package com.valririx.activity;

import com.valririx.activity.dialog.CloseConfirmDialog;

class SaveDialogCallback implements CloseConfirmDialog.Callback {
    final WebViewActivity activity;
    final String url;

    SaveDialogCallback(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onConfirm() {
        // Passes no inline data, only the URL.
        activity.onSaveImage(url, null);
    }
}
