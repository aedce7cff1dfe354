/*
 * Timer task that posts an empty message to the activity's loadingHandler on each tick, so the
 * icon update runs on that handler's thread rather than the timer thread.
 */
package com.callenia.main;

import java.util.TimerTask;

class HandlerTickTask extends TimerTask
{
    final ProgramViewActivity activity;

    HandlerTickTask(ProgramViewActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.loadingHandler.sendEmptyMessage(0);
    }

}
