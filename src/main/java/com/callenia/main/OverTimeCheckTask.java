/*
 * Timer task that cancels and clears the activity's timeoutTimer, then sends an empty message to
 * the handler it was given.
 */
package com.callenia.main;

import android.os.Handler;
import android.util.Log;

import java.util.TimerTask;

class OverTimeCheckTask extends TimerTask
{
    final ProgramViewActivity activity;
    final Handler handler;

    OverTimeCheckTask(ProgramViewActivity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    public void run()
    {
        Log.d(ProgramViewActivity.TAG, "startOverTimeCheck ...");
        if (this.activity.timeoutTimer != null)
        {
            // Cancelling stops any further runs, and nulling the field lets the page-finished
            // check in ProgramWebViewClient skip it.
            this.activity.timeoutTimer.cancel();
            this.activity.timeoutTimer = null;
        }
        this.handler.sendEmptyMessage(0);

    }

}
