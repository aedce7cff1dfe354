package com.valririx.activity;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Makes a finished view animation's upward move permanent by lowering dragView's top margin.
 */
class SlideDragUpAnimListener implements Animation.AnimationListener {

    final WebViewActivity activity;

    final float offset;

    SlideDragUpAnimListener(WebViewActivity activity, float offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared first so the view does not show both the animated offset and
        // the new margin.
        activity.dragView.clearAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.dragView.getLayoutParams();
        // The int margin minus a float is cut back to int. For example, 100 - 40.7 gives 59.
        params.topMargin -= offset;
        activity.dragView.setLayoutParams(params);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
