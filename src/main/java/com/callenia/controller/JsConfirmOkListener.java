package com.callenia.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.callenia.util.GameLog;

/**
 * Ok resolves the JS confirm as true, which unblocks the page's confirm() call.
 */
class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final JsDialogWebChromeClient client;
    final JsResult result;
    final String message;

    JsConfirmOkListener(JsDialogWebChromeClient client, JsResult result, String message) {
        this.client = client;
        this.result = result;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        // confirm makes the page's confirm() return true. The log records that same outcome.
        result.confirm();
        GameLog.log("onJsConfirm:" + message + " " + true);
    }
}
