/*
 * Carries a started page's URL from ProgramWebViewClient onto the GL thread for
 * ProgramViewHelper.onPageStarted.
 */
package com.callenia.main;

import com.callenia.controller.ProgramViewHelper;

class PageStartedRunnable implements Runnable
{
    final ProgramWebViewClient client;
    final String url;

    PageStartedRunnable(ProgramWebViewClient client, String url)
    {
        this.client = client;
        this.url = url;
    }

    public void run()
    {
        ProgramViewHelper.onPageStarted(this.url);
    }

}
