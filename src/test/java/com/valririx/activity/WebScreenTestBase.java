package com.valririx.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the web screen with the extras OpenActivityTask writes and plays the page's side. */
public abstract class WebScreenTestBase {
    static final String URL = "http://127.0.0.1:9/index.html";
    final List<JSONObject> events = new ArrayList<>();
    ActivityController<? extends WebViewActivity> controller;
    WebViewActivity activity;

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(JSONObject event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null && !activity.destroyed) {
            controller.pause().stop().destroy();
        }
    }

    /** The extras of OpenActivityTask with the game's defaults. */
    static Intent extras(Class<?> screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("url", URL);
        i.putExtra("portrait", false);
        i.putExtra("back", 3);
        i.putExtra("exit", 2);
        i.putExtra("backLoading", 1);
        i.putExtra("exitLoading", 0);
        i.putExtra("logo", "");
        i.putExtra("name", "Game");
        i.putExtra("status", 0);
        i.putExtra("loadingProgressVisible", true);
        i.putStringArrayListExtra("listForUpdatePackageURL", new ArrayList<>());
        i.putExtra("password", "");
        i.putExtra("isSSLVerifyEnable", true);
        i.putStringArrayListExtra("buildInPackageURL", new ArrayList<>());
        i.putExtra("drag", true);
        i.putExtra("dragLoading", true);
        i.putExtra("agent", "custom-user-agent");
        i.putExtra("closeSecondConfirmation", false);
        i.putExtra("progressBarVisible", true);
        i.putExtra("loadingVisible", true);
        i.putExtra("asset", "");
        i.putExtra("host", "");
        i.putExtra("relativePath", "web");
        i.putExtra("loadModeLightStatusBar", false);
        i.putExtra("finishModeLightStatusBar", false);
        i.putExtra("loadNormalBgTrans", false);
        return i;
    }

    WebViewActivity start(Intent intent) {
        Class<? extends WebViewActivity> c = intent.getComponent().getClassName().endsWith("WebGameActivity")
                ? WebGameActivity.class : WebViewActivity.class;
        controller = Robolectric.buildActivity(c, intent).setup();
        activity = controller.get();
        return activity;
    }

    ShadowWebView page() {
        return shadowOf((WebView) activity.webView);
    }

    /** The page finishes loading, as the WebView reports it. */
    void pageLoads() {
        page().getWebViewClient().onPageStarted(activity.webView, URL, null);
        page().getWebViewClient().onPageFinished(activity.webView, URL);
        idle();
    }

    /** The page calls native code through the bridge object window._dsbridge. */
    String pageCalls(String method, String argJson) throws Exception {
        Object bridge = page().getJavascriptInterface("_dsbridge");
        return (String) bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, argJson);
    }

    List<String> eventNames() {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (JSONObject e : events) {
                names.add(e.optString("EventName"));
            }
        }
        return names;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for work on other threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }
}
