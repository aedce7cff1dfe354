package com.valririx.activity;

import android.view.View;

class DragClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    final boolean portrait;

    DragClickListener(WebViewActivity activity, boolean portrait) {
        this.activity = activity;
        this.portrait = portrait;
    }

    @Override
    public void onClick(View v) {
        if (portrait) {
            // Slides the drag button away, opens the bar, then schedules message 9 to fold it in 15 s.
            activity.slideDragUp();
            activity.portExtendBar.expand();
        } else {
            activity.slideDragLeft();
            activity.landExtendBar.expand();
        }
        // Each click queues another message without removing earlier ones, so two quick clicks
        // fold the bar twice.
        activity.handler.sendEmptyMessageDelayed(WebViewActivity.SHOW_DRAG_MSG, 15000);
    }
}
