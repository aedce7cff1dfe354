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
        KeyboardObserver.notifyKeyboardChange(this.observer, kotlin.i.o.a(keyboardHeight - KeyboardObserver.getNavHeightImeHidden(this. observer), 0), imeVisible);
        KeyboardObserver.getLogger().debug("keyboardHeight = " + keyboardHeight);

        // Update navHeightImeHidden if IME is not visible
        if (!imeVisible) {
            if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                navHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            }
            KeyboardObserver.setNavHeightImeHidden(this.observer, navHeight);
            KeyboardObserver.getLogger().debug("Update navHeightImeHidden = " + KeyboardObserver.getNavHeightImeHidden(this. observer));
        }

        // Passing the insets on keeps the view's default inset handling.
        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }
}
