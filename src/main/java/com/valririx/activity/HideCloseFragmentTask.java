/*
 * Runnable that hides the fragment's exit button with GONE, so the button also stops taking layout
 * space.
 */
package com.valririx.activity;

import android.view.View;

class HideCloseFragmentTask implements Runnable {
    final WebViewFragment fragment;

    HideCloseFragmentTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.exitButton.setVisibility(View.GONE);
    }
}
