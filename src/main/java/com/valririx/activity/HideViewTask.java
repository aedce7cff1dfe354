package com.valririx.activity;

import android.view.View;

class HideViewTask implements Runnable {
    final WebViewFragment fragment;

    HideViewTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // GONE removes the exit button from the layout, not just from view.
        fragment.exitButton.setVisibility(View.GONE);
    }
}
