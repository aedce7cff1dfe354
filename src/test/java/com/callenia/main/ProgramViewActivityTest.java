package com.callenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.callenia.GameTestSupport.await;
import static com.callenia.GameTestSupport.startGame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.app.release.R;
import com.callenia.controller.ProgramViewHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramViewActivityTest {
    static final String URL = "http://127.0.0.1/program";
    final List<JsResult> answered = new ArrayList<JsResult>();
    final List<ActivityController<ProgramViewActivity>> opened = new ArrayList<>();

    /** Destroying stops the views' timers, which would post into later tests. */
    @After
    public void closeViews() {
        opened.forEach(ActivityController::destroy);
    }

    /** The game opens the program view through its helper. */
    ProgramViewActivity open() {
        MainGameActivity game = startGame();
        // 5 is the view's index, which comes back in viewDidLoad.
        ProgramViewHelper.open(URL, 5);
        // The helper only starts the activity; it is built from the recorded intent, and its
        // controller is kept for closeViews.
        opened.add(Robolectric.buildActivity(ProgramViewActivity.class, shadowOf(game).getNextStartedActivity()).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** Waits until the game's native side has heard line on its GL thread. */
    static void awaitNative(String line) throws InterruptedException {
        // Native calls are logged with a thread suffix, so this also checks that they arrive on
        // the GL thread.
        await(() -> ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).stream().anyMatch(l -> l.msg.equals(line + " on GLThread")));
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsWithDotsAndReportsPageEvents() throws Exception {
        ProgramViewActivity activity = open();
        awaitNative("ProgramViewHelper.viewDidLoad 5");
        // The loading dots advance on a timer; once the index reaches 2, the third dot is the
        // focused one.
        await(() -> activity.animIndex == 2);
        assertEquals(shadowOf(activity.loadingIcons.get(2).getBackground()).getCreatedFromResId(), R.drawable.dot_focus);
        WebView webView = activity.findViewById(R.id.program_web_view);
        View layout = activity.findViewById(R.id.program_layout);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The page layout stays invisible until onPageFinished.
        assertEquals(View.INVISIBLE, layout.getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        // An error between start and finish does not keep the page hidden: the finish shows it and
        // clears the timeout timer.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertNull(activity.timeoutTimer);
        awaitNative("ProgramViewHelper.onPageStarted " + URL);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported with its description.
        awaitNative("ProgramViewHelper.onReceivedError -2 no host");
        awaitNative("ProgramViewHelper.onPageFinished " + URL);
    }

    @Test
    public void slowLoadIsReportedAndNoNetworkDialogOnlyCloses() throws Exception {
        // overTime is the load timeout in ms, and 50 makes it fire at once; it is static, so the
        // finally restores 15000 for later tests.
        ProgramViewActivity.overTime = 50;
        try {
            open();
            // -8 is WebViewClient.ERROR_TIMEOUT.
            awaitNative("ProgramViewHelper.onReceivedError -8 timeout");
        } finally {
            ProgramViewActivity.overTime = 15000;
        }
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // With no active network the view loads nothing and shows a dialog instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProgramViewActivity activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so its positive button is the only way out, and it
        // finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.program_web_view)).getLastLoadedUrl());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsDialogsAreAnsweredNatively() throws Exception {
        ProgramViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.program_web_view);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsResult alert = new JsResult(answered::add);
        JsResult yes = new JsResult(answered::add);
        JsResult no = new JsResult(answered::add);
        JsPromptResult prompt = new JsPromptResult(answered::add);

        // true tells the web view that the activity's own dialog handles the alert.
        assertTrue(chrome.onJsAlert(webView, URL, "hello", alert));
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(webView, URL, "sure?", yes);
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(webView, URL, "sure?", no);
        click(DialogInterface.BUTTON_NEGATIVE);
        chrome.onJsPrompt(webView, URL, "name?", "fish", prompt);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Marlin");
        click(DialogInterface.BUTTON_POSITIVE);

        // Robolectric's JsResult records a cancel instead of passing it on
        assertTrue(shadowOf(no).wasCancelled());
        // Only confirmed answers reach this list; the declined confirm is checked through its
        // shadow above.
        assertEquals(List.of(alert, yes, prompt), answered);
        assertTrue(alert.getResult() && yes.getResult() && prompt.getResult());
        assertEquals("Marlin", prompt.getStringResult());
    }

    @Test
    public void scriptResultReachesTheGameWithItsIndex() throws Exception {
        ProgramViewActivity activity = open();
        // 7 is the caller's index, returned together with the script's value.
        ProgramViewHelper.evaluateJavaScript("1 + 1", 7);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.program_web_view);
        assertEquals("1 + 1", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        awaitNative("ProgramViewHelper.onEvaluateJavaScript 7 2");
    }
}
