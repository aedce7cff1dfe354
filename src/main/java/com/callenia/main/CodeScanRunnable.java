/*
 * Starts the activity's code scanner, creating it with a CodeScanCallback only on the first run
 * and reusing it afterwards.
 */
package com.callenia.main;

import com.codescan.CodeScanner;

class CodeScanRunnable implements Runnable
{
    final BaseGameActivity activity;

    CodeScanRunnable(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        if (this.activity.scanner == null)
        {
            this.activity.scanner = new CodeScanner(BaseGameActivity.instance, new CodeScanCallback(this));
        }
        this.activity.scanner.start();
        // Removes any still-queued posts of this runnable from the activity's handler, so a
        // pending copy does not start the scanner again.
        this.activity.handler.removeCallbacks(this);
    }

}
