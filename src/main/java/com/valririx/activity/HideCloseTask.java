package com.valririx.activity;

import android.view.View;

class HideCloseTask implements Runnable {
    final WebViewActivity activity;

    HideCloseTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Same as the fragment task: GONE frees the button's space too.
        activity.exitButton.setVisibility(View.GONE);
    }
}
