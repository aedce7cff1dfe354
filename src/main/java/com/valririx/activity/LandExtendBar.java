package com.valririx.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valririx.webview.R;

/**
 * The side panel of the landscape screen: refresh, close and fold buttons, opened from the drag
 * button and folded back by collapse().
 */
public class LandExtendBar extends LinearLayout {

    final LinearLayout panel;
    private LandExtendBarListener listener;

    public LandExtendBar(Context context) {
        this(context, null);
    }

    public LandExtendBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        // The indexes 0, 1 and 2 are the values onButton switches on.
        panel.addView(button(context, R.string.web_refresh, new BarButtonListener(this, 0)));
        panel.addView(button(context, R.string.web_close, new BarButtonListener(this, 1)));
        panel.addView(button(context, R.string.web_fold, new BarButtonListener(this, 2)));
        addView(panel);
        // Starts folded, so the drag button has to open it.
        collapse();
    }

    static Button button(Context context, int text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        // Click sounds are off for the bar's buttons.
        button.setSoundEffectsEnabled(false);
        button.setOnClickListener(listener);
        return button;
    }

    public void setOnExtendBarClickListener(LandExtendBarListener listener) {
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

    public interface LandExtendBarListener {
        void onClose();

        void onRefresh();

        void onHideRequested();
    }

    static class BarButtonListener implements View.OnClickListener {
        /**
         * Typed Object so one listener class serves both bars. Anything that is not a
         * LandExtendBar is cast to PortExtendBar.
         */
        final Object bar;
        final int which;

        BarButtonListener(Object bar, int which) {
            this.bar = bar;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            if (bar instanceof LandExtendBar) {
                ((LandExtendBar) bar).onButton(which);
            } else {
                ((PortExtendBar) bar).onButton(which);
            }
        }
    }
}
