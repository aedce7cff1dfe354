/*
 * Positive button of the no-network dialog. It reaches the activity through the runnable that
 * built the dialog and calls clickClose with no view.
 */
package com.callenia.main;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener
{
    final NoNetworkDialogRunnable runnable;

    CloseClickListener(NoNetworkDialogRunnable dialogRunnable)
    {
        this.runnable = dialogRunnable;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.runnable.activity.clickClose(null);
    }

}
