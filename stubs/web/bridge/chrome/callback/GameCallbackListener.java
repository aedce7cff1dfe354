/*
 * Stand-in for web.bridge.chrome.callback.GameCallbackListener of a WebView bridge library (no
 * registry serves it): what BaseWebChromeClient reports to the game.
 */
package web.bridge.chrome.callback;

import android.webkit.WebView;

public interface GameCallbackListener {
    /** The page's loading progress, 0 to 100. */
    void onProgressChanged(WebView view, int newProgress);
}
