/*
 * Handler that calls the activity's notifyGameUi on the handler's thread for any message, whatever
 * its contents.
 */
package com.callenia.main;

import android.os.Handler;
import android.os.Message;

class ProgramViewUpdateHandler extends Handler
{
    final ProgramViewActivity activity;

    ProgramViewUpdateHandler(ProgramViewActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        activity.notifyGameUi();
    }
}
