/*
 * Calls ProgramViewHelper.viewDidLoad with the helper's static viewDidLoadCallback, which is read
 * when the runnable runs rather than when it is made.
 */
package com.callenia.main;

import com.callenia.controller.ProgramViewHelper;

class ViewDidLoadRunnable implements Runnable
{
    final ProgramViewActivity activity;

    ViewDidLoadRunnable(ProgramViewActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        ProgramViewHelper.viewDidLoad(ProgramViewHelper.viewDidLoadCallback);
    }

}
