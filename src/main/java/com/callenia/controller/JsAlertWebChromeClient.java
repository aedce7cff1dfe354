/*
 * WebChromeClient for a WebViewHost that hands file picking to ImagePickerHelper and shows
 * JavaScript alerts as native dialogs.
 */
package com.callenia.controller;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.release.R;

class JsAlertWebChromeClient extends WebChromeClient {
    final WebViewHost host;

    JsAlertWebChromeClient(WebViewHost webViewHost) {
        host = webViewHost;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return ImagePickerHelper.openFileChooser(callback, params);
    }

    public boolean onJsAlert(WebView webView, String url, String alert, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.helper.activity)
                .setTitle(host.helper.activity.getResources().getString(R.string.tip)).setMessage(alert)
                .setPositiveButton(host.helper.activity.getResources().getString(R.string.confirm), new AlertOkListener(this, result));
        // Not cancelable, so the dialog closes only through its button, whose listener receives
        // the JsResult the page is waiting on.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Returning true tells the WebView the alert is handled here, so it shows no dialog of its
        // own.
        return true;
    }
}
