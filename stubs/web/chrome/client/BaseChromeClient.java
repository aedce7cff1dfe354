/*
 * Stand-in for web.chrome.client.BaseChromeClient of a WebView chrome-client library (no registry
 * serves it): a WebChromeClient that hands the page's loading progress to its ChromeCallback.
 */
package web.chrome.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import web.chrome.client.callback.ChromeCallback;

public class BaseChromeClient extends WebChromeClient {
    private final ChromeCallback callback;

    public BaseChromeClient(ChromeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }
}
