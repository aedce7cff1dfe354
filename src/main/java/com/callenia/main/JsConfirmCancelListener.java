package com.callenia.main;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel resolves the JS confirm as false, which unblocks the page's confirm() call.
 */
class JsConfirmCancelListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsResult result;

    JsConfirmCancelListener(ProgramChromeClient hGameChromeClient, JsResult jsResult)
    {
        this.client = hGameChromeClient;
        this.result = jsResult;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.result.cancel();
    }

}
