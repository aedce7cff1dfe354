/*
 * Runs when a page load times out. It clears and hides the progress bar, cancels and drops the
 * activity's timer, then shows WIFI_ERROR.
 */
package com.valririx.activity;

import android.view.View;

class LoadTimeoutTask implements Runnable {
    final LoadTimeoutTimerTask owner;

    LoadTimeoutTask(LoadTimeoutTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setProgress(0);
        owner.activity.progressBar.setVisibility(View.GONE);
        if (owner.activity.timer != null) {
            owner.activity.timer.cancel();
            // Nulling the timer after cancel makes any later run skip the cancel.
            owner.activity.timer = null;
        }
        owner.activity.setStatus(WebViewActivity.Status.WIFI_ERROR, 5);
    }
}
