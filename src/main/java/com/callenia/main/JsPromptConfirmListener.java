package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Confirm resolves the prompt without passing the edited text, so the text in the EditText never
 * reaches the page.
 */
class JsPromptConfirmListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsPromptResult result;

    JsPromptConfirmListener(ProgramChromeClient hGameChromeClient, JsPromptResult jsPromptResult)
    {
        this.client = hGameChromeClient;
        this.result = jsPromptResult;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.result.confirm();
    }
}
