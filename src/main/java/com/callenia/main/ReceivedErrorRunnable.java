/*
 * Carries a WebView load error's code and description onto the GL thread for
 * ProgramViewHelper.onReceivedError. The failing URL is logged by ProgramWebViewClient but not
 * forwarded.
 */
package com.callenia.main;

import com.callenia.controller.ProgramViewHelper;

class ReceivedErrorRunnable implements Runnable
{
    final ProgramWebViewClient client;
    final int errorCode;
    final String description;

    ReceivedErrorRunnable(ProgramWebViewClient client, int errorCode, String description)
    {
        this.client = client;
        this.errorCode = errorCode;
        this.description = description;
    }

    public void run()
    {
        ProgramViewHelper.onReceivedError(this.errorCode, this.description);
    }

}
