/*
 * Stand-in for web.chrome.client.callback.ChromeCallback of a WebView chrome-client library (no
 * registry serves it): what BaseChromeClient reports.
 */
package web.chrome.client.callback;

import android.webkit.WebView;

public interface ChromeCallback {
    /** The page's loading progress, 0 to 100. */
    void onProgressChanged(WebView view, int newProgress);
}
