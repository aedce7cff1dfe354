package com.valririx.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valririx.webview.R;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends WebScreenTestBase {

    int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    String tip() {
        return ((TextView) activity.findViewById(R.id.tv_error_tip)).getText().toString();
    }

    void assertButtons(int back, int exit) {
        int[] icons = {0, R.drawable.style_button_close, R.drawable.style_button_exit, R.drawable.style_button_back};
        assertEquals(back == 0 ? GONE : VISIBLE, shown(R.id.lay_back));
        assertEquals(exit == 0 ? GONE : VISIBLE, shown(R.id.lay_exit));
        if (back != 0) {
            assertEquals(icons[back], shadowOf(activity.findViewById(R.id.iv_back).getBackground()).getCreatedFromResId());
        }
        if (exit != 0) {
            assertEquals(icons[exit], shadowOf(activity.findViewById(R.id.iv_exit).getBackground()).getCreatedFromResId());
        }
    }

    static void post(String json) throws Exception {
        EventBus.getDefault().post(new JSONObject(json));
    }

    JSONObject lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void loadingScreenThenPageWithButtonsByMode() {
        for (int mode = 0; mode <= 3; mode++) {
            Intent i = extras(WebViewActivity.class);
            i.putExtra("backLoading", mode);
            i.putExtra("exitLoading", mode % 3);
            i.putExtra("back", 3 - mode);
            i.putExtra("exit", (3 - mode) % 3);
            i.putExtra("logo", mode == 0 ? "/sdcard/logo.png" : "");
            start(i);
            assertEquals(URL, page().getLastLoadedUrl());
            assertEquals(VISIBLE, shown(R.id.lay_load));
            assertEquals(mode == 0 ? VISIBLE : GONE, shown(R.id.icon_logo));
            assertEquals("Game", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(VISIBLE, shown(R.id.tv_progress));
            assertEquals(VISIBLE, shown(R.id.progress_hor_bar));
            assertEquals(View.INVISIBLE, activity.webView.getVisibility());
            assertButtons(mode, mode % 3);

            pageLoads();
            assertEquals(GONE, shown(R.id.lay_load));
            assertEquals(VISIBLE, activity.webView.getVisibility());
            assertButtons(3 - mode, (3 - mode) % 3);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void loadErrorAndTimeoutShowErrorScreenRetryAndBack() {
        start(extras(WebViewActivity.class));
        page().getWebViewClient().onPageStarted(activity.webView, URL, null);
        page().getWebViewClient().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        page().getWebViewClient().onPageFinished(activity.webView, URL);
        idle();
        assertEquals(VISIBLE, shown(R.id.lay_wifi));
        assertEquals(activity.getString(R.string.error_net_wifi), tip());

        activity.findViewById(R.id.btn_try).performClick();
        assertEquals(GONE, shown(R.id.lay_wifi));
        assertEquals(VISIBLE, shown(R.id.lay_load));
        // 30 s pass without a finish: the timer's task runs
        activity.timer.cancel();
        new LoadTimeoutTimerTask(activity).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(VISIBLE, shown(R.id.lay_wifi));
        assertEquals(activity.getString(R.string.error_net, "5"), tip());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesThroughHistoryThenCloseIsConfirmed() {
        Intent i = extras(WebViewActivity.class);
        i.putExtra("closeSecondConfirmation", true);
        start(i);
        pageLoads();
        page().setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.findViewById(R.id.lay_back).performClick();
        assertEquals(2, page().getGoBackInvocations());

        activity.findViewById(R.id.lay_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        page().setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(eventNames().contains("close"));
        controller.pause().stop().destroy();
        assertTrue(eventNames().contains("onDestroy"));
    }

    @Test
    public void hotUpdatePackageIsDownloadedAndUnzippedBeforeThePageLoads() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File index = new File(dir, "index.html");
        Files.write(index.toPath(), "v2".getBytes());
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        File zip = new File(dir, "served.zip");
        try (ZipFile zipFile = new ZipFile(zip, "pw".toCharArray())) {
            zipFile.addFile(index, params);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(zip.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String pkg = "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.zip";
            Intent i = extras(WebViewActivity.class);
            i.putStringArrayListExtra("listForUpdatePackageURL", new ArrayList<>(Collections.singletonList(pkg)));
            i.putExtra("password", "pw");
            i.putExtra("isSSLVerifyEnable", false);
            start(i);
            await(() -> eventNames().contains("unzipFinished"));
            assertEquals("web", lastEvent().optString("argStr"));
            assertEquals("v2", new String(Files.readAllBytes(new File(activity.resourceDir + "temp/index.html").toPath())));
            assertNull(page().getLastLoadedUrl());
            // the game takes the files and answers
            post("{\"EventName\":\"decryptFinished\"}");
            assertFalse(new File(activity.resourceDir + "temp").exists());
            assertEquals(URL, page().getLastLoadedUrl());
            controller.pause().stop().destroy();

            i.putStringArrayListExtra("listForUpdatePackageURL", new ArrayList<>(Collections.singletonList(pkg)));
            i.putExtra("password", "wrong");
            start(i);
            await(() -> shown(R.id.lay_wifi) == VISIBLE);
            assertEquals(activity.getString(R.string.error_net, "3"), tip());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageBridgeCallsReachNativeAndAnswersReachThePage() throws Exception {
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            uploaded.write(exchange.getRequestBody().readAllBytes());
            byte[] body = "{\"url\":\"/files/1\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String saved = WebViewActivity.uploadUrl;
        WebViewActivity.uploadUrl = base + "/upload";
        try {
            start(extras(WebViewActivity.class));
            pageLoads();
            pageCalls("_dsb.dsinit", "{}");
            ShadowActivity screen = shadowOf(activity);
            int granted = PackageManager.PERMISSION_GRANTED;

            pageCalls("callAsync", "{\"data\":\"ping\",\"_dscbstub\":\"cb1\"}");
            assertEquals("callAsync", lastEvent().getString("EventName"));
            assertEquals(2024, lastEvent().getInt("handlerIndex"));
            assertEquals("ping", lastEvent().getString("argStr"));
            post("{\"EventName\":\"nativeCallJs\",\"handlerIndex\":2024,\"message\":\"pong\"}");
            assertTrue(page().getLastEvaluatedJavascript().startsWith("cb1({\"code\":0,\"data\":\"pong\"}"));
            activity.webView.evaluateJavascript("mark");
            post("{\"EventName\":\"nativeCallJs\",\"handlerIndex\":2024,\"message\":\"again\"}");
            assertEquals("mark", page().getLastEvaluatedJavascript());

            pageCalls("hideClose", "{\"data\":\"\"}");
            assertEquals(GONE, shown(R.id.iv_exit));

            // a video is recorded and uploaded; the server's answer reaches the page
            pageCalls("openCamera", "{\"data\":{\"params\":{\"type\":\"video\"}}}");
            assertEquals(1016, screen.getLastRequestedPermission().requestCode);
            activity.onRequestPermissionsResult(1016, new String[2], new int[]{granted, granted});
            Intent capture = screen.getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            File video = new File(activity.getCacheDir(), "clip.mp4");
            Files.write(video.toPath(), new byte[]{1, 2, 3});
            screen.receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            await(() -> page().getLastEvaluatedJavascript().contains("files"));
            assertTrue(page().getLastEvaluatedJavascript().contains("receiveMessage"));
            assertTrue(uploaded.toString().contains("name=\"video\"; filename=\"clip.mp4\""));

            // an album image's path goes to the page
            pageCalls("openAlbum", "{\"data\":{\"params\":{\"num\":1}}}");
            assertEquals(1003, screen.getLastRequestedPermission().requestCode);
            activity.onRequestPermissionsResult(1003, new String[2], new int[]{granted, granted});
            Intent chooser = screen.getNextStartedActivityForResult().intent;
            screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
            idle();
            assertTrue(page().getLastEvaluatedJavascript().contains("a.jpg"));

            // base64 data is saved, a URL is downloaded and saved, each as a new album entry
            ByteArrayOutputStream first = new ByteArrayOutputStream();
            ByteArrayOutputStream second = new ByteArrayOutputStream();
            ShadowContentResolver album = shadowOf(activity.getContentResolver());
            album.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), first);
            album.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), second);
            String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
            pageCalls("saveImageToAlbum", "{\"data\":{\"params\":{\"url\":\"\",\"base64\":\"" + data + "\"}}}");
            assertEquals(1004, screen.getLastRequestedPermission().requestCode);
            activity.onRequestPermissionsResult(1004, new String[2], new int[]{granted, granted});
            assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
            shadowOf(activity.getApplication()).grantPermissions(PermissionUtils.storagePermissions());
            pageCalls("saveImageToAlbum", "{\"data\":{\"params\":{\"url\":\"" + base + "/image.png\",\"base64\":\"\"}}}");
            await(() -> second.size() > 0);
            assertTrue(first.size() > 0 && second.size() > 0);
        } finally {
            WebViewActivity.uploadUrl = saved;
            server.stop(0);
        }
    }

    @Test
    public void scriptEventRunsInThePageAndTestMessageReachesReceiveMessage() throws Exception {
        start(extras(WebViewActivity.class));
        pageLoads();
        pageCalls("_dsb.dsinit", "{}");
        post("{\"EventName\":\"script\",\"script\":\"document.title\"}");
        assertEquals("document.title", page().getLastEvaluatedJavascript());
        page().getLastEvaluatedJavascriptCallback().onReceiveValue("\"Game\"");
        assertEquals("evaluateJavaScript", lastEvent().getString("EventName"));
        assertEquals("\"Game\"", lastEvent().getString("argStr"));

        new SendTestMessage(activity, "hello").run();
        String js = page().getLastEvaluatedJavascript();
        assertTrue(js, js.contains("receiveMessage") && js.contains("Test") && js.contains("hello"));
    }

    @Test
    public void dragButtonOpensTheBarWhichFoldsBackReloadsAndCloses() {
        start(extras(WebViewActivity.class));
        pageLoads();
        LandExtendBar bar = activity.landExtendBar;
        assertEquals(VISIBLE, bar.getVisibility());
        assertEquals(GONE, bar.panel.getVisibility());
        activity.dragView.performClick();
        assertEquals(VISIBLE, bar.panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(GONE, bar.panel.getVisibility());

        activity.dragView.performClick();
        bar.panel.getChildAt(0).performClick();
        assertEquals(VISIBLE, shown(R.id.lay_load));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, page().getReloadInvocations());
        pageLoads();
        assertEquals(GONE, shown(R.id.lay_load));

        bar.panel.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }
}
