/*
 * Click handler that asks the activity to confirm closing, but ignores clicks while the activity's
 * exit button mode is 0.
 */
package com.valririx.activity;

import android.view.View;

class ExitButtonListener implements View.OnClickListener {

    final WebViewActivity activity;

    ExitButtonListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Exit button disabled
        if (activity.exitButtonMode == 0) {
            return;
        }
        activity.confirmClose();
    }

}
