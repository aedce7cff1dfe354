/*
 * WebViewClient that decides where each link opens: http and https pages stay in the WebView,
 * while intent: URIs and other schemes go to external activities. It also posts code 90144 each
 * time a page finishes loading.
 */
package com.callenia.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callenia.jni.JniUtil;
import com.callenia.util.GameLog;

import java.net.URISyntaxException;

class WebViewLinkClient extends WebViewClient {
    final WebViewHost host;

    WebViewLinkClient(WebViewHost webViewHost) {
        host = webViewHost;
    }

    public void onPageFinished(WebView view, String url) {
        Log.d("webview", "onPageFinished :");
        JniUtil.postMessageWithArgs(90144, "");
        super.onPageFinished(view, url);
    }
	// 设置按键监听
    public void onUnhandledKeyEvent(WebView view, KeyEvent event){
		Log.d("webview", "KeyEvent :" + event);
        super.onUnhandledKeyEvent(view, event);
 
    }
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Activity activity = host.helper.activity;
		GameLog.log("xxxurl " + url);
        // The "http" prefix also matches "https" URLs.
        if(url.startsWith("http")){
            webView.loadUrl(url);
        } else if(url.startsWith("intent")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves only action, data and categories, so the
                // system resolves the intent among browsable activities instead of a named target.
                intent.setComponent(null);
                intent.setSelector(null);

                host.helper.activity.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

		// Always true, because every branch either loads the URL itself or hands it off; launch
		// failures are only logged.
		return true;
	}
}
