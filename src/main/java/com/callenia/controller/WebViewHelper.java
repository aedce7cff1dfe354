package com.callenia.controller;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callenia.main.MainGameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's web views by index: the game makes a web view for an index, loads pages in it over
 * the game and removes it; a page's JSBridge calls come back with the view's index on the GL
 * thread.
 */
public class WebViewHelper {
    static String Tag = "WebViewHelper";

    /** The game activity the web views are shown over. */
    public static MainGameActivity activity;
    /** The web views by the index the game gave them. */
    public static final SparseArray<WebView> webViews = new SparseArray<WebView>();
    private static WebViewHelper instance;

    /** The helper of the running game activity; web views of an earlier one are dropped. */
    static WebViewHelper getInstance() {
        // When the game activity has changed, the old activity's views are forgotten and every
        // index starts empty.
        if (instance == null || activity != MainGameActivity.instance2) {
            activity = MainGameActivity.instance2;
            webViews.clear();
            instance = new WebViewHelper();
        }
        return instance;
    }

    /** cacheMode: 1 no cache, 2 cache first, 3 cache only, else the default. */
    public static void createWebView(int index, int cacheMode) {
        // Called first, so activity is the current game activity before the task is posted to it.
        getInstance();
        activity.runOnUiThread(new CreateWebViewTask(cacheMode, index));
    }

    /** Shows the web view made for index over the game and loads url in it. */
    public static void loadUrl(int index, String url) {
        WebViewHelper helper = getInstance();
        activity.runOnUiThread(new WebViewHost(helper, index, url));
    }

    /** The page in the view at index gets native confirm and prompt dialogs besides alerts. */
    public static void enableJsDialogs(int index) {
        getInstance();
        activity.runOnUiThread(new WebChromeHost(index));
    }

    public static void removeWebView(final int index) {
        getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unknown or already removed index does nothing.
                WebView webView = webViews.get(index);
                if (webView != null) {
                    // Removed from the map first, so a later createWebView can reuse the index.
                    webViews.remove(index);
                    // A view that was never loaded has no parent and is only destroyed.
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                }
            }
        });
    }

    public static void onJsMessage(int index, String message) {
        // index, then the message after the first space. The message may hold spaces of its own.
        Cocos2dxHelper.nativeWebCallback("WebViewHelper.onJsMessage", index + " " + message);
    }
}
