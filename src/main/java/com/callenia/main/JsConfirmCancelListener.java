/*
 * Negative button of the confirm dialog. Cancelling the JsResult makes the page's confirm() call
 * return false.
 */
package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsResult result;

    JsConfirmCancelListener(ProgramChromeClient client, JsResult jsResult)
    {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.result.cancel();
    }

}
