/*
 * Derives the on-screen keyboard height from window insets and reports it to a KeyboardObserver.
 * It subtracts the navigation bar height that was measured while the keyboard was last hidden.
 */
package com.video.uploader;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

final class ImeInsetsListener implements OnApplyWindowInsetsListener {
    final KeyboardObserver observer;

    ImeInsetsListener(KeyboardObserver observer) {
        this.observer = observer;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        boolean imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime());
        int keyboardHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navHeight = 0;

        // Adjust keyboard height based on navHeightImeHidden
        this.observer.updateKeyboardState(kotlin.ranges.RangesKt.coerceAtLeast(keyboardHeight - this.observer.getNavHeightImeHidden(), 0), imeVisible);
        KeyboardObserver.getLogger().debug("keyboardHeight = " + keyboardHeight);

        // Update navHeightImeHidden if IME is not visible
        if (!imeVisible) {
            if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                navHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            }
            // Stores 0 when navigation bars are not visible, so the next subtraction removes
            // nothing.
            this.observer.setNavHeightImeHidden(navHeight);
            KeyboardObserver.getLogger().debug("Update navHeightImeHidden = " + this.observer.getNavHeightImeHidden());
        }

        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }
}
