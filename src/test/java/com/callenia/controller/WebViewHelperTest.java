package com.callenia.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.callenia.GameTestSupport.await;
import static com.callenia.GameTestSupport.startGame;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.callenia.main.MainGameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void webViewByIndexLoadsLinksAndAnswersDialogs() throws Exception {
        MainGameActivity game = startGame();
        WebViewHelper.createWebView(3, 2);
        idle();
        WebView webView = WebViewHelper.webViews.get(3);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.getSettings().getCacheMode());
        ((JsBridge) shadowOf(webView).getJavascriptInterface("JSBridge")).postMessage("hi");

        WebViewHelper.loadUrl(3, "http://127.0.0.1/a");
        idle();
        assertSame(game.getFrameLayout(), webView.getParent());
        assertEquals("http://127.0.0.1/a", shadowOf(webView).getLastLoadedUrl());

        WebViewClient links = shadowOf(webView).getWebViewClient();
        assertTrue(links.shouldOverrideUrlLoading(webView, "http://127.0.0.1/b"));
        assertEquals("http://127.0.0.1/b", shadowOf(webView).getLastLoadedUrl());
        links.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=app;package=com.example.scan;end");
        Intent target = shadowOf(game).getNextStartedActivity();
        assertEquals("com.example.scan", target.getPackage());
        assertTrue(target.hasCategory(Intent.CATEGORY_BROWSABLE));
        links.shouldOverrideUrlLoading(webView, "tel:123");
        Intent system = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("tel:123"), system.getData());
        links.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=app;SEL;package=com.example.scan;end");
        assertNull(shadowOf(game).getNextStartedActivity().getSelector());
        shadowOf(game.getApplication()).checkActivities(true); // no installed app handles the next one
        links.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=app;package=com.example.none;end");

        JsResult alert = new JsResult(r -> { });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "hello", alert));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        WebViewHelper.enableJsDialogs(3);
        idle();
        WebChromeClient dialogs = shadowOf(webView).getWebChromeClient();
        JsResult confirm = new JsResult(r -> { });
        dialogs.onJsConfirm(webView, "", "sure?", confirm);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());
        JsPromptResult prompt = new JsPromptResult(r -> { });
        dialogs.onJsPrompt(webView, "", "name?", "fish", prompt);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("shark");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("shark", prompt.getStringResult());

        // dialogs enabled before the first load stay on the view
        WebViewHelper.createWebView(4, 0);
        WebViewHelper.enableJsDialogs(4);
        WebViewHelper.loadUrl(4, "http://127.0.0.1/c");
        idle();
        WebView second = WebViewHelper.webViews.get(4);
        assertTrue(shadowOf(second).getWebChromeClient().onJsConfirm(second, "", "sure?", new JsResult(r -> { })));
        click(DialogInterface.BUTTON_POSITIVE);

        await(() -> ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).stream()
                .anyMatch(l -> l.msg.equals("WebViewHelper.onJsMessage 3 hi on GLThread")));
    }
}
