/*
 * Portrait counterpart of LandExtendBarListener. Close asks for confirmation, refresh restarts
 * loading and posts PortReloadPageTask after 500 ms, and a hide request shows the drag handle and
 * slides it down.
 */
package com.valririx.activity;

import android.text.TextUtils;
import android.view.View;

class PortExtendBarListener implements PortExtendBar.PortExtendBarListener {
    final WebViewActivity activity;

    PortExtendBarListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.confirmClose();
    }

    @Override
    public void onRefresh() {
        // While a file URL is still loading, a refresh is ignored so the load is not
        // restarted.
        boolean fileLoading = activity.status == WebViewActivity.Status.WEB_LOADING && !TextUtils.isEmpty(activity.url) && activity.url.startsWith("file");
        if (fileLoading) {
            return;
        }
        // loadingVisible picks between the visible WEB_LOADING state and LOAD_INVISIBLE; both pass
        // 0 as the second argument.
        if (activity.loadingVisible) {
            activity.setStatus(WebViewActivity.Status.WEB_LOADING, 0);
        } else {
            activity.setStatus(WebViewActivity.Status.LOAD_INVISIBLE, 0);
        }
        // The flag and timeout are set up before the reload is posted, so they are in place when
        // the page starts reloading.
        activity.loadStarted = true;
        activity.startLoadTimeout();
        // The reload runs 500 ms later on the web view's UI thread, after the status change above.
        activity.webView.postDelayed(new PortReloadPageTask(this), 500);
    }

    @Override
    public void onHideRequested() {
        // Removing message 9 cancels the auto-hide that DragClickListener schedules.
        activity.handler.removeMessages(WebViewActivity.SHOW_DRAG_MSG);
        activity.dragView.setVisibility(View.VISIBLE);
        activity.slideDragDown();
    }
}
