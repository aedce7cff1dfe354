package com.valririx.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valririx.webview.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the web screen with the extras OpenActivityTask writes and plays the page's side. */
public abstract class WebScreenTestBase {
    /**
     * The shadow web view records this URL without fetching it; tests drive the page events by
     * hand.
     */
    static final String URL = "http://127.0.0.1:9/index.html";
    /**
     * Events may be posted from worker threads while tests read them, hence a copy-on-write list.
     */
    final List<JSONObject> events = new CopyOnWriteArrayList<>();
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    HttpServer server;
    ActivityController<? extends WebViewActivity> controller;
    WebViewActivity activity;

    @Before
    public void listen() {
        // Registers this test so that onEvent collects every JSONObject posted on the default bus.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(JSONObject event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // The default bus outlives each test, so this instance is unregistered every time.
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop(0);
        }
        // Tests that already destroyed their activity are skipped here, so nothing is destroyed
        // twice.
        if (controller != null && !activity.destroyed) {
            controller.pause().stop().destroy();
        }
    }

    /** The extras of OpenActivityTask, with the game's defaults. */
    static Intent extras(Class<? extends WebViewActivity> screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Defaults are back mode 3 and exit mode 2 on the page, with back mode 1 and exit mode 0
        // while loading.
        i.putExtra("url", URL).putExtra("portrait", false).putExtra("back", 3).putExtra("exit", 2);
        i.putExtra("backLoading", 1).putExtra("exitLoading", 0).putExtra("logo", "").putExtra("name", "Game");
        i.putExtra("status", 0).putExtra("loadingProgressVisible", true).putExtra("password", "");
        i.putExtra("isSSLVerifyEnable", true).putExtra("drag", true).putExtra("dragLoading", true);
        i.putExtra("agent", "custom-user-agent").putExtra("closeSecondConfirmation", false);
        i.putExtra("progressBarVisible", true).putExtra("loadingVisible", true).putExtra("asset", "");
        i.putExtra("host", "").putExtra("relativePath", "web").putExtra("loadModeLightStatusBar", false);
        i.putExtra("finishModeLightStatusBar", false).putExtra("loadNormalBgTrans", false);
        i.putStringArrayListExtra("listForUpdatePackageURL", new ArrayList<>());
        i.putStringArrayListExtra("buildInPackageURL", new ArrayList<>());
        return i;
    }

    void start(Intent intent) throws Exception {
        // The class is read from the intent, so an intent the game started opens the screen it
        // names.
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(screen.asSubclass(WebViewActivity.class), intent).setup();
        activity = controller.get();
    }

    int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    String tip() {
        return ((TextView) activity.findViewById(R.id.tv_error_tip)).getText().toString();
    }

    ShadowWebView page() {
        return shadowOf(activity.webView);
    }

    void pageLoads() {
        page().getWebViewClient().onPageStarted(activity.webView, URL, null);
        page().getWebViewClient().onPageFinished(activity.webView, URL);
        idle();
    }

    /** The page calls native code through the bridge object window._dsbridge. */
    void pageCalls(String method, String argJson) throws Exception {
        Object bridge = page().getJavascriptInterface("_dsbridge");
        // The bridge's call method is invoked by reflection with the method name and its JSON
        // argument, as the page's script would call it.
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, argJson);
    }

    static void post(String json) throws Exception {
        EventBus.getDefault().post(new JSONObject(json));
    }

    JSONObject lastEvent() {
        return events.get(events.size() - 1);
    }

    boolean sent(String name) {
        return events.stream().anyMatch(e -> name.equals(e.optString("EventName")));
    }

    /** Serves answer at path on 127.0.0.1, keeping what is posted there. */
    String serve(String path, byte[] answer) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the returned URL carries it.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            // Every path writes its request body into the one shared received buffer.
            received.write(exchange.getRequestBody().readAllBytes());
            // The content length is the exact answer size, so the client reads the whole body.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for work on other threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s. A timeout returns silently, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
