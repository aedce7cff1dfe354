package com.callenia.controller;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Cancel resolves the JS prompt as null, which unblocks the page's prompt() call.
 */
class JsPromptCancelListener implements DialogInterface.OnClickListener {
    final JsDialogWebChromeClient client;
    final JsPromptResult result;

    JsPromptCancelListener(JsDialogWebChromeClient client, JsPromptResult result) {
        this.client = client;
        this.result = result;
    }

    public void onClick(DialogInterface dialog, int which) {
        // cancel makes prompt() return null, unlike OK with an empty field, which gives an empty
        // string.
        result.cancel();
    }
}
