package com.callenia.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.webkit.WebView;

import com.app.release.R;
import com.callenia.jni.LanguageHelper;
import com.callenia.main.MainGameActivity;
import com.valririx.activity.LanguageConfig;
import com.valririx.activity.WebGameActivity;
import com.valririx.activity.WebViewActivity;
import com.valririx.activity.WebViewFragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The web screen as the game's native side opens and drives it through Webview2Helper. */
@RunWith(RobolectricTestRunner.class)
public class Webview2HelperTest {
    static final String URL = "http://127.0.0.1:9/game.html";
    ActivityController<MainGameActivity> controller;
    MainGameActivity game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainGameActivity.class).setup();
        game = controller.get();
        ShadowLog.clear();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    boolean nativeGot(String line) {
        return ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).stream().anyMatch(l -> l.msg.equals(line));
    }

    @Test
    public void openStartsTheScreenWithTheSettings() {
        LanguageHelper.setCurrentLanguage("zh");
        Webview2Helper.setUseFragment(false);
        Webview2Helper.setOrientation(2);
        Webview2Helper.setButtonBackStyle(1);
        Webview2Helper.setCloseSecondConfirmation(true);
        Webview2Helper.open(URL);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("url"));
        assertEquals(1, started.getIntExtra("back", -1));
        assertTrue(started.getBooleanExtra("closeSecondConfirmation", false));
        assertEquals("zh", LanguageConfig.language);
        assertEquals(R.anim.anim_bottom_to_top, shadowOf(game).getPendingTransitionEnterAnimationResourceId());

        Webview2Helper.setOrientation(1);
        Webview2Helper.open(URL);
        assertEquals(WebGameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.anim_rght_to_left_land, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void scriptsAnswersAndCloseReachTheScreenAndAsyncCallsTheGame() throws Exception {
        Webview2Helper.setUseFragment(true);
        Webview2Helper.setCloseSecondConfirmation(false);
        Webview2Helper.open(URL);
        game.getFragmentManager().executePendingTransactions();
        WebViewFragment screen = (WebViewFragment) game.getFragmentManager().findFragmentByTag("WEBVIEW_FRAGMENT");
        ShadowWebView page = shadowOf((WebView) screen.rootView.findViewById(com.valririx.webview.R.id.web_view));

        Webview2Helper.evaluateJavaScript("document.title", 5);
        assertEquals("document.title", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Fish\"");
        assertTrue(nativeGot("onEvaluateJavaScript 5 \"Fish\""));

        Object bridge = page.getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class)
                .invoke(bridge, "callAsync", "{\"data\":\"hello\",\"_dscbstub\":\"cb\"}");
        assertTrue(nativeGot("jsCallNative 2024 hello"));
        Webview2Helper.nativeCallJS(2024, "world");
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("cb({\"code\":0,\"data\":\"world\"}"));

        Webview2Helper.close();
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("WEBVIEW_FRAGMENT"));
        assertTrue(nativeGot("onClose"));
    }

    @Test
    public void copiesAnAssetFolderAndOpensAFileUrl() throws Exception {
        File target = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "images");
        Webview2Helper.copyAssetsFolderToDownloads("images", target.getPath());
        AssetManager assets = game.getAssets();
        String[] names = assets.list("images");
        assertTrue(names.length > 0);
        for (String name : names) {
            try (InputStream in = assets.open("images/" + name)) {
                assertArrayEquals(name, in.readAllBytes(), Files.readAllBytes(new File(target, name).toPath()));
            }
        }
        File noParent = new File(target, "none/images"); // its parent is missing: nothing can be created
        Webview2Helper.copyAssetsFolderToDownloads("images", noParent.getPath());
        assertFalse(noParent.exists());

        Webview2Helper.setUseFragment(false);
        Webview2Helper.setOrientation(2);
        Webview2Helper.loadFileURL("file:///android_asset/web/index.html", "");
        assertEquals("file:///android_asset/web/index.html", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }
}
