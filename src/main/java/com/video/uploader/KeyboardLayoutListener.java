/*
 * On every global layout pass, measures the keyboard height through the observer and reports it.
 * The keyboard counts as shown only when the height is positive, so zero or less means hidden.
 */
package com.video.uploader;

import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardObserver observer;

    KeyboardLayoutListener(KeyboardObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void onGlobalLayout() {
        int screenHeightFilter = this.observer.measureKeyboardHeight(this.observer.getActivity());
        this.observer.updateKeyboardState(screenHeightFilter, screenHeightFilter > 0);
    }
}
