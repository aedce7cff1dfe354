package com.callenia.main;

import com.callenia.controller.ProgramViewHelper;

/**
 * Carries the page-finished URL to the helper on the thread that runOnGLThread targets.
 */
class PageFinishedRunnable implements Runnable
{
    final ProgramWebViewClient client;
    final String url;

    PageFinishedRunnable(ProgramWebViewClient hGameWebViewClient, String url)
    {
        this.client = hGameWebViewClient;
        this.url = url;
    }

    public void run()
    {
        ProgramViewHelper.onPageFinished(this.url);
    }

}
