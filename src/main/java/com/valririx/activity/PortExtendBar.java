package com.valririx.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valririx.webview.R;

/**
 * The top bar of the portrait screen: below the status bar a progress bar and a panel of
 * refresh, close and fold buttons, opened from the drag button and folded back by collapse().
 */
public class PortExtendBar extends LinearLayout {

    final ProgressBar progressBar;
    final LinearLayout extendBar;
    final LinearLayout panel;
    private PortExtendBarListener listener;

    public PortExtendBar(Context context) {
        this(context, null);
    }

    public PortExtendBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Horizontal style. The range is 0..100 to match the page's percentage.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendBar = new LinearLayout(context);
        panel = new LinearLayout(context);
        // Reuses the landscape button factory and listener, with this bar passed as the Object
        // target.
        panel.addView(LandExtendBar.button(context, R.string.web_refresh, new LandExtendBar.BarButtonListener(this, 0)));
        panel.addView(LandExtendBar.button(context, R.string.web_close, new LandExtendBar.BarButtonListener(this, 1)));
        panel.addView(LandExtendBar.button(context, R.string.web_fold, new LandExtendBar.BarButtonListener(this, 2)));
        extendBar.addView(panel);
        addView(extendBar);
        // Starts folded, so the drag button has to open it.
        collapse();
    }

    /**
     * Leaves room for the status bar unless the screen is full screen (status mode 2).
     */
    public void initStatusBar(int statusMode, int statusBarHeight) {
        // Only the top is padded. Any other padding set earlier is cleared.
        setPadding(0, statusMode == 2 ? 0 : statusBarHeight, 0, 0);
    }

    public void setProgressBarVisible(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Hides the whole button row, whether or not the panel is expanded.
     */
    public void setExtendBarVisible(int visibility) {
        extendBar.setVisibility(visibility);
    }

    public void setOnExtendBarClickListener(PortExtendBarListener listener) {
        this.listener = listener;
    }

    /**
     * Folds the panel away.
     */
    public void collapse() {
        panel.setVisibility(GONE);
    }

    /**
     * Opens the panel.
     */
    public void expand() {
        panel.setVisibility(VISIBLE);
    }

    void onButton(int which) {
        // With no listener every button does nothing, and fold does not collapse either.
        if (listener == null) {
            return;
        }
        if (which == 0) {
            listener.onRefresh();
        } else if (which == 1) {
            listener.onClose();
        } else {
            collapse();
            listener.onHideRequested();
        }
    }

    public interface PortExtendBarListener {
        void onClose();

        void onRefresh();

        void onHideRequested();
    }
}
