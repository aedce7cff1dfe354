/*
 * Shows a titled no-network alert over the program activity. Its only button calls the activity's
 * clickClose through CloseClickListener.
 */
package com.callenia.main;

import android.app.AlertDialog;

import com.app.release.R;

class NoNetworkDialogRunnable implements Runnable
{
    final ProgramViewActivity activity;

    NoNetworkDialogRunnable(ProgramViewActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(MainGameActivity.instance2.getResources().getString(R.string.tip));
        builder.setMessage(MainGameActivity.instance2.getResources().getString( R.string.tip_no_network));
        builder.setPositiveButton(MainGameActivity.instance2.getResources().getString(R.string.confirm), new CloseClickListener(this));
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the button is
        // the only way out.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
}
