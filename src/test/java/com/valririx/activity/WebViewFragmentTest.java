package com.valririx.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.callenia.controller.Webview2Helper;
import com.callenia.main.MainGameActivity;
import com.valririx.activity.dialog.CloseConfirmDialog;
import com.valririx.webview.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** With useFragment, open(url) shows the web screen over the game. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * The shadow WebView only records this URL as the last one loaded, so tests read it back with
     * getLastLoadedUrl.
     */
    static final String URL = "http://127.0.0.1:9/game.html";
    /**
     * JUnit makes a new instance for every test, so each test starts its own game activity here.
     */
    final ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class).setup();
    final MainGameActivity game = controller.get();

    @After
    public void stopGame() {
        // The activity is destroyed after each test so the game and its fragment do not reach the
        // next test.
        controller.pause().stop().destroy();
    }

    /**
     * Gives the resource id the button's background was made from, so a test can tell which style
     * image is showing.
     */
    int icon(WebViewFragment f, int id) {
        return shadowOf(f.rootView.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The bridge is reached by reflection and its call(method, json) is invoked the way the page's
     * script invokes it.
     */
    static void pageCalls(ShadowWebView page, String method, String argJson) throws Exception {
        Object bridge = page.getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, argJson);
    }

    @Test
    public void showsThePageWithButtonsBackCloseAndPermissions() throws Exception {
        Webview2Helper.setUseFragment(true);
        Webview2Helper.setButtonBackStyleLoading(1);
        Webview2Helper.setButtonCloseStyleLoading(0);
        Webview2Helper.setButtonBackStyle(3);
        Webview2Helper.setButtonCloseStyle(2);
        Webview2Helper.setCloseSecondConfirmation(true);
        Webview2Helper.open(URL);
        // open() commits the fragment without waiting, so the fragment cannot be found by its tag
        // until pending transactions run.
        game.getFragmentManager().executePendingTransactions();
        WebViewFragment f = (WebViewFragment) game.getFragmentManager().findFragmentByTag("WEBVIEW_FRAGMENT");
        ShadowWebView page = shadowOf((WebView) f.webView);
        assertSame(game.getFrameLayout(), f.rootView.getParent());
        assertEquals(URL, page.getLastLoadedUrl());

        // loading: back closes, no exit; loaded: back goes back, exit shown
        assertEquals(R.drawable.style_button_close, icon(f, R.id.iv_back));
        assertEquals(View.GONE, f.rootView.findViewById(R.id.lay_exit).getVisibility());
        // Finishing the page load switches the buttons from the loading styles to the loaded ones.
        page.getWebViewClient().onPageFinished(f.webView, URL);
        assertEquals(View.VISIBLE, f.webView.getVisibility());
        assertEquals(R.drawable.style_button_back, icon(f, R.id.iv_back));
        assertEquals(R.drawable.style_button_exit, icon(f, R.id.iv_exit));

        page.setCanGoBack(true);
        f.rootView.findViewById(R.id.lay_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        // With history, back only goes back and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        page.setCanGoBack(false);
        f.rootView.findViewById(R.id.lay_back).performClick();
        // With no history and second confirmation on, back asks before closing.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CloseConfirmDialog);
        ask.dismiss();

        pageCalls(page, "hideClose", "{}");
        assertEquals(View.GONE, f.exitButton.getVisibility());

        // album and camera ask for storage first; granted, the chooser and the camera open
        pageCalls(page, "openAlbum", "{\"data\":{\"params\":{\"num\":2}}}");
        // Robolectric shows the permission request as a started activity, which is taken off the
        // queue here so the chooser comes next.
        assertEquals(1003, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivity().getAction());
        shadowOf(game.getApplication()).grantPermissions(PermissionUtils.storagePermissions());
        // The permission is granted in the shadow application and the result is delivered by hand;
        // the test calls onRequestPermissionsResult itself.
        game.onRequestPermissionsResult(1003, PermissionUtils.storagePermissions(), new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", chooser.getType());
        // num 2 in the page's request turns on multiple selection.
        assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        pageCalls(page, "openCamera", "{\"data\":{\"params\":{\"type\":\"image\"}}}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(game).getNextStartedActivity().getAction());

        game.getFrameLayout().addView(new View(game));
        // Another view now lies over the fragment, and bringing the fragment to front must put its
        // root view back as the last child.
        Webview2Helper.bringFragmentToFront(game);
        assertSame(f.rootView, game.getFrameLayout().getChildAt(game.getFrameLayout().getChildCount() - 1));
    }
}
