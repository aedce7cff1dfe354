/*
 * OK button of the page's alert dialog. It confirms the JsResult, which lets the page's blocked
 * alert() call return, and then logs the message under the activity's tag.
 */
package com.callenia.main;

import android.content.DialogInterface;
import android.util.Log;
import android.webkit.JsResult;

class JsAlertConfirmListener implements DialogInterface.OnClickListener
{
    final ProgramChromeClient client;
    final JsResult result;
    final String message;

    JsAlertConfirmListener(ProgramChromeClient client, JsResult jsResult, String message)
    {
        this.client = client;
        this.result = jsResult;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.result.confirm();
        Log.d(ProgramViewActivity.TAG, "onJsAlert:" + this.message);
    }

}
