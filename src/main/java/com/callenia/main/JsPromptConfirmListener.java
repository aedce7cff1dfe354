package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * Confirm resolves the prompt with the text in the EditText, which unblocks the page's prompt() call.
 */
class JsPromptConfirmListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsPromptResult result;
    final EditText editText;

    JsPromptConfirmListener(ProgramChromeClient hGameChromeClient, JsPromptResult jsPromptResult, EditText editText)
    {
        this.client = hGameChromeClient;
        this.result = jsPromptResult;
        this.editText = editText;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.result.confirm(this.editText.getText().toString());
    }
}
