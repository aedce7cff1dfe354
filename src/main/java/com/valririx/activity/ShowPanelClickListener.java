package com.valririx.activity;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    ShowPanelClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadStarted = true;
        activity.startLoading();
    }
}
