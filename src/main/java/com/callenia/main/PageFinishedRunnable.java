/*
 * Carries a finished page's URL from ProgramWebViewClient onto the GL thread, where it is passed
 * to ProgramViewHelper.onPageFinished.
 */
package com.callenia.main;

import com.callenia.controller.ProgramViewHelper;

class PageFinishedRunnable implements Runnable
{
    final ProgramWebViewClient client;
    final String url;

    PageFinishedRunnable(ProgramWebViewClient client, String url)
    {
        this.client = client;
        this.url = url;
    }

    public void run()
    {
        ProgramViewHelper.onPageFinished(this.url);
    }

}
