package com.valririx.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Ends the loading screen when the page has finished, or shows the error screen when its load
 * failed (error 4 for a time-out, else the network error 1).
 */
class WebViewClientImpl extends WebViewClient {
    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This marks a load in progress. onPageFinished acts only while it is set.
        activity.loadStarted = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A load that failed also finishes: its error screen stays.
        if (!activity.loadStarted) {
            return;
        }
        // The flag is cleared so a further onPageFinished for the same load does nothing.
        activity.loadStarted = false;
        // The load timer is stopped so it cannot report a time-out after the page has shown.
        stopLoadTimeout();
        activity.setStatus(WebViewActivity.Status.WEB_FINISH, 0);
        activity.bringOverlaysToFront();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Clearing the flag makes the onPageFinished that follows a failed load return early.
        activity.loadStarted = false;
        stopLoadTimeout();
        activity.handler.sendEmptyMessage(errorCode == ERROR_TIMEOUT ? WebViewActivity.WIFI_ERROR_TIMEOUT : WebViewActivity.WIFI_ERROR_MSG);
    }

    private void stopLoadTimeout() {
        if (activity.timer != null) {
            activity.timer.cancel();
            // The timer is nulled so a later call skips the cancel.
            activity.timer = null;
        }
    }
}
