package com.valririx.activity;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress and answers the page's file inputs with the media chooser.
 */
class WebChromeClientImpl extends WebChromeClient {
    final WebViewActivity activity;

    WebChromeClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Portrait shows progress on the top extend bar, landscape on the side bar.
        if (activity.isPortraitLayout()) {
            activity.portExtendBar.setProgress(newProgress);
        } else {
            activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is kept on the activity so the chooser's result can answer the page.
        activity.fileChooserCallbacks = filePathCallback;
        String[] types = fileChooserParams.getAcceptTypes();
        String type = types != null && types.length > 0 && !types[0].isEmpty() ? types[0] : "*/*";
        activity.openMediaChooser(type);
        // Returning true tells the WebView that the callback is handled here.
        return true;
    }
}
