package com.callenia.controller;

import android.webkit.JavascriptInterface;

import com.callenia.main.MainGameActivity;

/**
 * The page's window.JSBridge in the web view at an index: its messages go to the game with that
 * index, on the GL thread.
 */
class JsBridge {
    final int index;
    final MainGameActivity activity;

    JsBridge(int index, MainGameActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * Without this annotation the page cannot see the method. The web view calls it off the UI
     * thread, hence the hop.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // index tells the native side which web view the message came from.
                WebViewHelper.onJsMessage(index, message);
            }
        });
    }
}
