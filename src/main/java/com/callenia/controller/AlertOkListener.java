package com.callenia.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK resolves the JS alert, which unblocks the page's alert() call.
 */
class AlertOkListener implements DialogInterface.OnClickListener {
    final JsAlertWebChromeClient client;
    final JsResult result;

    AlertOkListener(JsAlertWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The page's script stays blocked until the result is answered. This always confirms,
        // whatever button index arrives.
        result.confirm();
    }
}
