/*
 * Positive button of the confirm dialog. Confirming the JsResult makes the page's confirm() call
 * return true.
 */
package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsResult result;

    JsConfirmOkListener(ProgramChromeClient client, JsResult jsResult)
    {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.result.confirm();
    }

}
