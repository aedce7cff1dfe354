/*
 * Negative button of the prompt dialog. Cancelling the JsPromptResult makes the page's prompt()
 * call return null and discards any text typed in.
 */
package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsPromptResult result;

    JsPromptCancelListener(ProgramChromeClient client, JsPromptResult jsPromptResult)
    {
        this.client = client;
        this.result = jsPromptResult;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.result.cancel();
    }
}
