package com.valririx.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callenia.GameTestSupport;
import com.callenia.controller.Webview2Helper;
import com.callenia.main.MainGameActivity;
import com.valririx.webview.R;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The web screen's tests, each started with OpenActivityTask's extras. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends WebScreenTestBase {

    void assertButtons(int back, int exit) {
        // The index is the button mode: 1 close, 2 exit, 3 back; 0 hides the button and has no
        // icon.
        int[] icons = {0, R.drawable.style_button_close, R.drawable.style_button_exit, R.drawable.style_button_back};
        assertEquals(back == 0 ? GONE : VISIBLE, shown(R.id.lay_back));
        assertEquals(exit == 0 ? GONE : VISIBLE, shown(R.id.lay_exit));
        // For a hidden button 0 is compared with 0, so the background is never looked up.
        assertEquals(icons[back], back == 0 ? 0 : shadowOf(activity.findViewById(R.id.iv_back).getBackground()).getCreatedFromResId());
        assertEquals(icons[exit], exit == 0 ? 0 : shadowOf(activity.findViewById(R.id.iv_exit).getBackground()).getCreatedFromResId());
    }

    @Test
    public void loadingScreenThenPageWithButtonsByMode() throws Exception {
        // Modes 0 to 3 set the loading screen, and the loaded page gets the reverse, 3 - mode.
        // Exit uses mod 3, so it is never 3; for example, mode 1 loads with back 1 and exit 1, and
        // the page then shows back 2 and exit 2.
        for (int mode = 0; mode <= 3; mode++) {
            Intent i = extras(WebViewActivity.class);
            i.putExtra("backLoading", mode).putExtra("exitLoading", mode % 3);
            i.putExtra("back", 3 - mode).putExtra("exit", (3 - mode) % 3);
            // Only mode 0 has a logo path, and only then is icon_logo shown.
            i.putExtra("logo", mode == 0 ? "/sdcard/logo.png" : "");
            start(i);
            assertEquals(URL, page().getLastLoadedUrl());
            assertEquals(VISIBLE, shown(R.id.lay_load));
            assertEquals(mode == 0 ? VISIBLE : GONE, shown(R.id.icon_logo));
            assertEquals("Game", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(VISIBLE, shown(R.id.tv_progress));
            assertEquals(VISIBLE, shown(R.id.progress_hor_bar));
            assertButtons(mode, mode % 3);

            pageLoads();
            assertEquals(GONE, shown(R.id.lay_load));
            assertEquals(VISIBLE, activity.webView.getVisibility());
            assertButtons(3 - mode, (3 - mode) % 3);
            // Each round destroys its activity before the next start replaces the controller.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void loadErrorAndTimeoutShowErrorScreenRetryAndBack() throws Exception {
        start(extras(WebViewActivity.class));
        // A host lookup error shows the Wi-Fi error screen with the network tip.
        page().getWebViewClient().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        idle();
        assertEquals(VISIBLE, shown(R.id.lay_wifi));
        assertEquals(activity.getString(R.string.error_net_wifi), tip());

        activity.findViewById(R.id.btn_try).performClick();
        assertEquals(GONE, shown(R.id.lay_wifi));
        assertEquals(VISIBLE, shown(R.id.lay_load));
        // 30 s pass without a finish: the timer's task runs
        activity.timer.cancel();
        new LoadTimeoutTimerTask(activity).run();
        // The task posts its change to the screen, and 500 ms of looper time lets it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(VISIBLE, shown(R.id.lay_wifi));
        // A timeout shows error_net with "5", unlike the "3" a failed package shows in the update
        // test.
        assertEquals(activity.getString(R.string.error_net, "5"), tip());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void backGoesThroughHistoryThenCloseIsConfirmed() throws Exception {
        start(extras(WebViewActivity.class).putExtra("closeSecondConfirmation", true));
        pageLoads();
        // With history, the back key and the back button each go back in the page once.
        page().setCanGoBack(true);
        pressBack();
        activity.findViewById(R.id.lay_back).performClick();
        assertEquals(2, page().getGoBackInvocations());

        activity.findViewById(R.id.lay_exit).performClick();
        // Declining the close confirmation keeps the screen open.
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        page().setCanGoBack(false);
        pressBack();
        // Without history, back asks to close; confirming finishes and sends close, and onDestroy
        // follows the destroy.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(sent("close"));
        controller.pause().stop().destroy();
        assertTrue(sent("onDestroy"));
    }

    @Test
    public void hotUpdatePackagesAreDownloadedAndUnzippedBeforeThePageLoads() throws Exception {
        File index = new File(RuntimeEnvironment.getApplication().getCacheDir(), "index.html");
        Files.write(index.toPath(), "v2".getBytes());
        ZipParameters params = new ZipParameters();
        // The package is AES-encrypted with "pw", the same password the game sets below.
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        File zip = new File(index.getParent(), "served.zip");
        try (ZipFile zipFile = new ZipFile(zip, "pw".toCharArray())) {
            zipFile.addFile(index, params);
        }
        // the game sets two packages and opens the screen; the engine (stand-in) answers each unzip
        MainGameActivity game = GameTestSupport.startGame();
        Webview2Helper.setUseFragment(false);
        Webview2Helper.setOrientation(2);
        Webview2Helper.setRelativePath("web");
        Webview2Helper.setUpdateZipPassword("pw");
        Webview2Helper.setEnableSSLVerify(false);
        Webview2Helper.clearListForUpdatePackageURL();
        Webview2Helper.addUpdateFileURL(serve("/pkg1.zip", Files.readAllBytes(zip.toPath())));
        Webview2Helper.addUpdateFileURL(serve("/pkg2.zip", Files.readAllBytes(zip.toPath())));
        List<String> packages = new ArrayList<>(Webview2Helper.listForUpdatePackageURL);
        CountDownLatch engine = new CountDownLatch(1);
        // The GL thread is blocked on the latch, so this checks that the page does not load until
        // the engine side runs.
        game.runOnGLThread(() -> { try { engine.await(); } catch (InterruptedException e) { } });
        Webview2Helper.open(URL);
        // Verification is switched back on right after open, so later tests start with it enabled.
        Webview2Helper.setEnableSSLVerify(true);
        Intent i = shadowOf(game).getNextStartedActivity();
        start(i);
        // unzipFinished carries the relative path while the files sit in resourceDir/temp and the
        // page has not loaded yet.
        await(() -> sent("unzipFinished"));
        assertEquals("web", lastEvent().optString("argStr"));
        assertEquals("v2", new String(Files.readAllBytes(new File(activity.resourceDir + "temp/index.html").toPath())));
        assertNull(page().getLastLoadedUrl());
        engine.countDown(); // the engine takes the files
        await(() -> page().getLastLoadedUrl() != null);
        assertEquals(URL, page().getLastLoadedUrl());
        assertFalse(activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs());
        // Each of the two packages is decrypted once, and temp is removed after the engine takes
        // the files.
        assertEquals(2, events.stream().filter(e -> "decryptFinished".equals(e.optString("EventName"))).count());
        assertFalse(new File(activity.resourceDir + "temp").exists());
        controller.pause().stop().destroy();

        // The same two package URLs with a wrong password end on the error screen with "3".
        i.putExtra("password", "wrong");
        start(i.putStringArrayListExtra("listForUpdatePackageURL", new ArrayList<>(packages)));
        await(() -> shown(R.id.lay_wifi) == VISIBLE);
        assertEquals(activity.getString(R.string.error_net, "3"), tip());
    }

    /** The page calls a bridge method with its params; the system grants what it asks. */
    void pageAsks(String method, String params, int requestCode) throws Exception {
        pageCalls(method, "{'data':{'params':" + params + "}}");
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Zero-filled results equal PERMISSION_GRANTED, so both entries count as granted.
        activity.onRequestPermissionsResult(requestCode, new String[2], new int[2]);
    }

    @Test
    public void pageBridgeCallsReachNativeAndAnswersReachThePage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = serve("/image.png", png.toByteArray());
        String saved = WebViewActivity.uploadUrl;
        WebViewActivity.uploadUrl = serve("/upload", "{\"url\":\"/files/1\"}".getBytes());
        try {
            start(extras(WebViewActivity.class));
            pageLoads();
            pageCalls("_dsb.dsinit", "{}");
            ShadowActivity screen = shadowOf(activity);

            pageCalls("callAsync", "{'data':'ping','_dscbstub':'cb1'}");
            assertEquals("callAsync", lastEvent().getString("EventName"));
            // The native answer is matched to the page's callback cb1 through handlerIndex 2024.
            assertEquals(2024, lastEvent().getInt("handlerIndex"));
            assertEquals("ping", lastEvent().getString("argStr"));
            post("{'EventName':'nativeCallJs','handlerIndex':2024,'message':'pong'}");
            // The answer reaches cb1 wrapped with code 0 and the message as data.
            assertTrue(page().getLastEvaluatedJavascript().startsWith("cb1({\"code\":0,\"data\":\"pong\"}"));

            pageCalls("hideClose", "{'data':''}");
            assertEquals(GONE, shown(R.id.iv_exit));

            // a recorded video is uploaded and the server's answer reaches the page
            pageAsks("openCamera", "{'type':'video'}", 1016);
            Intent capture = screen.getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            File video = new File(activity.getCacheDir(), "clip.mp4");
            Files.write(video.toPath(), new byte[]{1, 2, 3});
            screen.receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            // The upload runs off the main thread, so the test waits until the server's url
            // reaches receiveMessage.
            await(() -> page().getLastEvaluatedJavascript().contains("files"));
            assertTrue(page().getLastEvaluatedJavascript().contains("receiveMessage"));
            // The multipart part is named video and keeps the file's name.
            assertTrue(received.toString().contains("name=\"video\"; filename=\"clip.mp4\""));

            // the chosen album image's path goes to the page
            pageAsks("openAlbum", "{'num':1}", 1003);
            Intent chooser = screen.getNextStartedActivityForResult().intent;
            screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
            idle();
            assertTrue(page().getLastEvaluatedJavascript().contains("a.jpg"));
            // several album images or files: the page gets their paths comma-joined
            for (String[] pick : new String[][]{{"openAlbum", "1003"}, {"openFiles", "1002"}}) {
                pageAsks(pick[0], "{'num':2}", Integer.parseInt(pick[1]));
                Intent picked = new Intent();
                // A second item is added below so that the ClipData holds two URIs.
                picked.setClipData(ClipData.newRawUri("", Uri.fromFile(new File("/sdcard/coral.jpg"))));
                picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File("/sdcard/shark.jpg"))));
                screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
                idle();
                // The comma after the first name shows that the paths were joined.
                assertTrue(page().getLastEvaluatedJavascript().contains("coral.jpg,"));
            }
            // the page's file input is answered when its chooser is cancelled
            List<Uri[]> answers = new ArrayList<>();
            // A cancelled chooser must still call the page's callback exactly once.
            activity.fileChooserCallbacks = answers::add;
            activity.openMediaChooser("image/*");
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals(1, answers.size());

            // base64 data is saved, a URL downloaded and saved, each as a new album entry
            ByteArrayOutputStream first = new ByteArrayOutputStream();
            ByteArrayOutputStream second = new ByteArrayOutputStream();
            ShadowContentResolver album = shadowOf(activity.getContentResolver());
            // Each save inserts a new album row; rows 1 and 2 are expected to go to the first and
            // the second save.
            album.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), first);
            album.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), second);
            String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
            pageAsks("saveImageToAlbum", "{'url':'','base64':'" + data + "'}", 1004);
            assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
            pageAsks("saveImageToAlbum", "{'url':'" + image + "','base64':''}", 1004);
            // The URL save downloads first, so the test waits for bytes in the second entry.
            await(() -> second.size() > 0);
            assertTrue(first.size() > 0 && second.size() > 0);
        } finally {
            // uploadUrl is static, so it is restored for later tests.
            WebViewActivity.uploadUrl = saved;
        }
    }

    @Test
    public void scriptEventRunsInThePageAndTestMessageReachesReceiveMessage() throws Exception {
        start(extras(WebViewActivity.class));
        pageLoads();
        pageCalls("_dsb.dsinit", "{}");
        post("{'EventName':'script','script':'document.title'}");
        assertEquals("document.title", page().getLastEvaluatedJavascript());
        // The callback gets the JSON-encoded value, which is passed on unchanged as argStr.
        page().getLastEvaluatedJavascriptCallback().onReceiveValue("\"Game\"");
        assertEquals("evaluateJavaScript", lastEvent().getString("EventName"));
        assertEquals("\"Game\"", lastEvent().getString("argStr"));

        new SendTestMessage(activity, "hello").run();
        String js = page().getLastEvaluatedJavascript();
        assertTrue(js, js.contains("receiveMessage") && js.contains("Test") && js.contains("hello"));
    }

    @Test
    public void dragButtonOpensTheBarWhichFoldsBackReloadsAndCloses() throws Exception {
        start(extras(WebViewActivity.class));
        pageLoads();
        LandExtendBar bar = activity.landExtendBar;
        assertEquals(VISIBLE, bar.getVisibility());
        assertEquals(GONE, bar.panel.getVisibility());
        activity.dragView.performClick();
        assertEquals(VISIBLE, bar.panel.getVisibility());
        // The open panel folds back by itself within 15 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(GONE, bar.panel.getVisibility());

        activity.dragView.performClick();
        // Child 0 reloads: the loading screen shows at once, and the reload follows within 500 ms.
        bar.panel.getChildAt(0).performClick();
        assertEquals(VISIBLE, shown(R.id.lay_load));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, page().getReloadInvocations());
        pageLoads();
        assertEquals(GONE, shown(R.id.lay_load));

        // Child 1 closes the screen.
        bar.panel.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameScreenShowsThePageInPortraitWithTheTopBar() throws Exception {
        // Status 2 gives the portrait top bar, which takes the place of the land bar, the top bar
        // view and the main progress bar.
        start(extras(WebGameActivity.class).putExtra("status", 2));
        PortExtendBar bar = activity.portExtendBar;
        assertEquals(VISIBLE, bar.getVisibility());
        assertEquals(GONE, activity.landExtendBar.getVisibility());
        assertEquals(GONE, activity.findViewById(R.id.view_top_bar).getVisibility());
        assertEquals(GONE, activity.progressBar.getVisibility());
        assertEquals(VISIBLE, bar.progressBar.getVisibility());
        assertEquals(URL, page().getLastLoadedUrl());
        // Load progress goes to the bar's own progress bar.
        page().getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, bar.progressBar.getProgress());

        pageLoads();
        assertEquals(GONE, activity.findViewById(R.id.lay_load).getVisibility());
        assertEquals(VISIBLE, activity.webView.getVisibility());
        assertEquals(GONE, bar.progressBar.getVisibility());
        activity.dragView.performClick();
        assertEquals(VISIBLE, bar.panel.getVisibility());
        // Here child 2 folds the panel and leaves the drag button showing.
        bar.panel.getChildAt(2).performClick();
        assertEquals(GONE, bar.panel.getVisibility());
        assertEquals(VISIBLE, activity.dragView.getVisibility());
    }
}
