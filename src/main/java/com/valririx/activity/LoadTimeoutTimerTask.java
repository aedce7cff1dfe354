/*
 * TimerTask that hands the timeout to the web view's UI thread by posting LoadTimeoutTask with a
 * 500 ms delay.
 */
package com.valririx.activity;

import java.util.TimerTask;

class LoadTimeoutTimerTask extends TimerTask {
    final WebViewActivity activity;

    LoadTimeoutTimerTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.postDelayed(new LoadTimeoutTask(this), 500);
    }
}
