package com.video.uploader;

import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardObserver observer;

    KeyboardLayoutListener(KeyboardObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void onGlobalLayout() {
        // Fallback based on layout. A positive height is treated as the keyboard being shown.
        int screenHeightFilter = KeyboardObserver.computeKeyboardHeight(this.observer, KeyboardObserver.getRootView(this.observer));
        KeyboardObserver.notifyKeyboardChange(this.observer, screenHeightFilter, screenHeightFilter > 0);
    }
}
