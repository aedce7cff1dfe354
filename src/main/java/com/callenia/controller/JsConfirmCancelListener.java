package com.callenia.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.callenia.util.GameLog;

/**
 * Cancel resolves the JS confirm as false, which unblocks the page's confirm() call.
 */
class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final JsDialogWebChromeClient client;
    final JsResult result;
    final String message;

    JsConfirmCancelListener(JsDialogWebChromeClient client, JsResult result, String message) {
        this.client = client;
        this.result = result;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        // cancel makes the page's confirm() return false. The log records that same outcome.
        result.cancel();
        GameLog.log("onJsConfirm:" + message + " " + false);
    }
}
