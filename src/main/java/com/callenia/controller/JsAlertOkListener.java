package com.callenia.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.callenia.util.GameLog;

/**
 * OK resolves the JS alert, which unblocks the page's alert() call.
 */
class JsAlertOkListener implements DialogInterface.OnClickListener {
    final JsDialogWebChromeClient client;
    final JsResult result;
    final String message;

    JsAlertOkListener(JsDialogWebChromeClient client, JsResult result, String message) {
        this.client = client;
        this.result = result;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Confirm comes before the log, so the page resumes even if logging fails.
        result.confirm();
        GameLog.log("onJsAlert:" + message);
    }
}
