package com.valririx.activity;

import android.view.View;

class TabSwitchClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    final boolean first;

    TabSwitchClickListener(WebViewActivity activity, boolean first) {
        this.activity = activity;
        this.first = first;
    }

    @Override
    public void onClick(View v) {
        if (first) {
            // Shows the drag panel, hides the bar, then schedules message 9 to fire in 15 s.
            activity.slideDragUp();
            activity.portExtendBar.hide();
        } else {
            activity.slideDragLeft();
            activity.landExtendBar.hide();
        }
        activity.handler.sendEmptyMessageDelayed(WebViewActivity.SHOW_DRAG_MSG, 15000);
    }
}
