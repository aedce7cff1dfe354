package com.valririx.activity;

import android.view.View;

/**
 * Click handler that asks the fragment to confirm closing, but ignores clicks while the fragment's
 * exit button mode is 0.
 */
class FragmentExitButtonListener implements View.OnClickListener {

    final WebViewFragment fragment;

    FragmentExitButtonListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Exit button disabled
        if (fragment.exitButtonMode == 0) {
            return;
        }
        fragment.confirmClose();
    }

}
