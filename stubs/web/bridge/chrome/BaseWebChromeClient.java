/*
 * Stand-in for web.bridge.chrome.BaseWebChromeClient of a WebView bridge library (no registry
 * serves it): a WebChromeClient that hands the page's loading progress to the game's listener.
 */
package web.bridge.chrome;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import web.bridge.chrome.callback.GameCallbackListener;

public class BaseWebChromeClient extends WebChromeClient {
    private final GameCallbackListener listener;

    public BaseWebChromeClient(GameCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }
}
