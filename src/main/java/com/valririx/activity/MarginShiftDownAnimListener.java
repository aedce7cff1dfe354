/*
 * When an animation ends, clears it from the activity's drag view and adds the offset to the
 * view's top margin, so the view's layout position moves down by the offset.
 */
package com.valririx.activity;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class MarginShiftDownAnimListener implements Animation.AnimationListener {

    final WebViewActivity activity;

    final float offset;

    MarginShiftDownAnimListener(WebViewActivity activity, float offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.dragView.clearAnimation();
        // The cast needs the drag view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.dragView.getLayoutParams();
        // The compound assignment truncates toward zero, e.g. 10 + 2.7 gives 12.
        params.topMargin += offset;
        activity.dragView.setLayoutParams(params);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
