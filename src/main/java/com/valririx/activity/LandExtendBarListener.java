/*
 * Reacts to the landscape extend bar. Close asks the activity to confirm. Refresh marks a load as
 * started, starts the timeout and reloads the page after 500 ms. A hide request brings the drag
 * handle back and slides it right.
 */
package com.valririx.activity;

import android.text.TextUtils;
import android.view.View;

class LandExtendBarListener implements LandExtendBar.LandExtendBarListener {
    final WebViewActivity activity;

    LandExtendBarListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.confirmClose();
    }

    @Override
    public void onRefresh() {
        // A refresh is skipped while a file URL is still in WEB_LOADING, so that load is not
        // restarted.
        boolean fileLoading = activity.status == WebViewActivity.Status.WEB_LOADING && !TextUtils.isEmpty(activity.url) && activity.url.startsWith("file");
        if (fileLoading) {
            return;
        }
        // loadingVisible chooses between showing the loading state and LOAD_INVISIBLE.
        if (activity.loadingVisible) {
            activity.setStatus(WebViewActivity.Status.WEB_LOADING, 0);
        } else {
            activity.setStatus(WebViewActivity.Status.LOAD_INVISIBLE, 0);
        }
        activity.loadStarted = true;
        activity.startLoadTimeout();
        activity.webView.postDelayed(new ReloadPageTask(this), 500);
    }

    @Override
    public void onHideRequested() {
        // Dropping SHOW_DRAG_MSG cancels the delayed message that DragClickListener queued after
        // expanding the bar.
        activity.handler.removeMessages(WebViewActivity.SHOW_DRAG_MSG);
        activity.dragView.setVisibility(View.VISIBLE);
        activity.slideDragRight();
    }
}
