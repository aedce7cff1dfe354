package com.valririx.activity;

/**
 * The web screen in portrait: the top extend bar with its progress bar in place of the side bar,
 * the drag button across the top, and the status bar shown unless status mode 2 asks for full
 * screen.
 */
public class WebGameActivity extends WebViewActivity {

    @Override
    protected boolean isPortraitLayout() {
        // This is always true, so the shared code takes the portrait branches for this screen.
        return true;
    }

    @Override
    protected void setupDragButton(boolean isPortrait) {
        // The argument is ignored, and the drag button always goes across the top.
        super.setupDragButton(true);
    }

    @Override
    protected void setFullScreenStatusBar(boolean lightStatusBar) {
        // Mode 2 wins over the light or dark choice.
        if (statusMode == 2) {
            applyStatusBarMode(StatusBarMode.FULL_SCREEN);
        } else if (lightStatusBar) {
            applyStatusBarMode(StatusBarMode.FULL_SCREEN_LIGHT);
        } else {
            applyStatusBarMode(StatusBarMode.FULL_SCREEN_DARK);
        }
    }
}
