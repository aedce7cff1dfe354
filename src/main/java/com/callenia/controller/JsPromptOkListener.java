package com.callenia.controller;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.callenia.util.GameLog;

/**
 * OK answers the JS prompt with the text in the field, which unblocks the page's prompt() call.
 */
class JsPromptOkListener implements DialogInterface.OnClickListener {
    final JsDialogWebChromeClient client;
    final JsPromptResult result;
    final String message;
    final String defaultValue;
    final EditText editText;

    JsPromptOkListener(JsDialogWebChromeClient client, JsPromptResult result, String message, String defaultValue, EditText editText) {
        this.client = client;
        this.result = result;
        this.message = message;
        this.defaultValue = defaultValue;
        this.editText = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        GameLog.log("onJsPrompt:" + message + " default:" + defaultValue);
        // The field's text is sent as it stands: an empty field gives "", never null. defaultValue
        // is only logged here.
        result.confirm(editText.getText().toString());
    }
}
