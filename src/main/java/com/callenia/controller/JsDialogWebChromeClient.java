/*
 * WebChromeClient built on BaseWebChromeClient that shows JavaScript alert, confirm and prompt
 * calls as native dialogs and passes file choosers to ImagePickerHelper. Each dialog uses the
 * static WebViewHelper.activity, cannot be dismissed by back or outside taps, and hands its
 * JsResult to the button listeners. The page therefore stays blocked until a button is pressed.
 */
package com.callenia.controller;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.release.R;

import web.bridge.chrome.callback.GameCallbackListener;

class JsDialogWebChromeClient extends web.bridge.chrome.BaseWebChromeClient {
    final WebChromeHost host;

    /**
     * The callback listener goes to BaseWebChromeClient; host is kept, but the dialogs below take
     * their activity from WebViewHelper.
     */
    JsDialogWebChromeClient(WebChromeHost webChromeHost, GameCallbackListener gameCallbackListener) {
        super(gameCallbackListener);
        host = webChromeHost;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return ImagePickerHelper.openFileChooser(callback, params);
    }

    /**
     * The alert text is passed to the OK listener together with the JsResult.
     */
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewHelper.activity)
                .setTitle(WebViewHelper.activity.getResources().getString(R.string.tip))
                .setMessage(message)
                .setPositiveButton(WebViewHelper.activity.getResources().getString(R.string.confirm), new JsAlertOkListener(this, jsResult, message));
        builder.setCancelable(false);
        builder.create();
        builder.show();

        return true;
    }

    /**
     * Cancel and OK get separate listeners sharing the same JsResult and message, so each button
     * answers the page's confirm() through its own listener.
     */
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewHelper.activity)
                .setTitle(WebViewHelper.activity.getResources().getString(R.string.tip))
                .setMessage(message)
                .setNegativeButton(WebViewHelper.activity.getResources().getString(R.string.cancel), new JsConfirmCancelListener(this, jsResult, message))
                .setPositiveButton(WebViewHelper.activity.getResources().getString(R.string.confirm), new JsConfirmOkListener(this, jsResult, message));
        builder.setCancelable(false);
        builder.create();
        builder.show();

        return true;
    }

    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // The field starts with the page's default value; the OK listener receives the field
        // itself so it can read what was typed when the button is pressed.
        EditText editText = new EditText(WebViewHelper.activity);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editText.setText(defaultValue);

        new AlertDialog.Builder(WebViewHelper.activity)
                .setTitle(WebViewHelper.activity.getResources().getString(R.string.tip))
                .setView(editText)
                .setMessage(message)
                .setNegativeButton(WebViewHelper.activity.getResources().getString(R.string.cancel), new JsPromptCancelListener(this, jsPromptResult))
                .setPositiveButton(WebViewHelper.activity.getResources().getString(R.string.confirm), new JsPromptOkListener(this, jsPromptResult, message, defaultValue, editText))
                .setCancelable(false)
                .create()
                .show();

        // Returning true keeps the WebView from showing its own prompt.
        return true;
    }
}
