package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK resolves the JS confirm as true, which unblocks the page's confirm() call.
 */
class JsConfirmOkListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsResult result;

    JsConfirmOkListener(ProgramChromeClient hGameChromeClient, JsResult jsResult)
    {
        this.client = hGameChromeClient;
        this.result = jsResult;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.result.confirm();
    }

}
