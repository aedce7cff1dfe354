package com.valririx.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the drag button along its edge (across in portrait, up and down in landscape) and keeps
 * the place it was let go ("portX" / "landX"); a touch that does not move stays a click.
 */
class DragTouchListener implements View.OnTouchListener {
    final WebViewActivity activity;
    final ViewGroup.MarginLayoutParams lp;
    final boolean portrait;
    final int maxPosition;
    final SharedPreferences preferences;
    private float downRaw;
    private int downMargin;
    private boolean moved;

    DragTouchListener(WebViewActivity activity, ViewGroup.MarginLayoutParams lp, boolean portrait, int maxPosition, SharedPreferences preferences) {
        this.activity = activity;
        this.lp = lp;
        this.portrait = portrait;
        this.maxPosition = maxPosition;
        this.preferences = preferences;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float raw = portrait ? event.getRawX() : event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRaw = raw;
                downMargin = portrait ? lp.leftMargin : lp.topMargin;
                moved = false;
                // false lets the view still see the press, so an unmoved touch ends as a normal
                // click.
                return false;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (raw - downRaw);
                // Movement under 10 px from the press is treated as a click, not a drag.
                if (!moved && Math.abs(delta) < 10) {
                    return false;
                }
                moved = true;
                // Clamped to 0..maxPosition. For example, margin 50 with delta -80 gives 0.
                int position = Math.max(0, Math.min(maxPosition, downMargin + delta));
                if (portrait) {
                    lp.leftMargin = position;
                } else {
                    lp.topMargin = position;
                }
                activity.dragView.setLayoutParams(lp);
                // Consuming the moves keeps the view from treating the drag as a click.
                return true;
            case MotionEvent.ACTION_UP:
                // A cancelled touch falls to the final false, so its position is not saved.
                if (!moved) {
                    return false;
                }
                // The last margin is saved under the orientation's own key.
                preferences.edit().putInt(portrait ? "portX" : "landX", portrait ? lp.leftMargin : lp.topMargin).apply();
                return true;
        }
        return false;
    }
}
