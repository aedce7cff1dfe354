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

    JsPromptConfirmListener(ProgramChromeClient client, JsPromptResult jsPromptResult, EditText editText)
    {
        this.client = client;
        this.result = jsPromptResult;
        this.editText = editText;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.result.confirm(this.editText.getText().toString());
    }
}
