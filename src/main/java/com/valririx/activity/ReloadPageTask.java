/*
 * Delayed reload for the landscape bar that resets the progress bar to zero, shows it, then
 * reloads the current page.
 */
package com.valririx.activity;

import android.view.View;

class ReloadPageTask implements Runnable {
    final LandExtendBarListener owner;

    ReloadPageTask(LandExtendBarListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setProgress(0);
        owner.activity.progressBar.setVisibility(View.VISIBLE);
        owner.activity.webView.reload();
    }
}
