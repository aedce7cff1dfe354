package com.callenia.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.release.R;
import com.callenia.controller.ProgramViewHelper;
import com.callenia.util.GameHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import web.chrome.client.callback.ChromeCallback;

/**
 * The mini-program view: a web page over the game, shown once it has loaded; meanwhile loading
 * dots turn. Started by ProgramViewHelper.open.
 */
public class ProgramViewActivity extends Activity implements ChromeCallback {
    public static final String TAG = "ProgramViewActivity";
    public static final String EXTRA_URL = "url";
    /** Milliseconds a page has to finish loading before the timeout is reported. */
    static long overTime = 15000;
    /** Milliseconds between two steps of the loading dots. */
    static final long DOT_STEP = 300;

    int animIndex;
    final List<ImageView> loadingIcons = new ArrayList<ImageView>();
    Handler loadingHandler;
    Timer timeoutTimer;
    private Timer loadingTimer;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_view);
        // ProgramViewHelper reaches this view through pActivity; onDestroy clears it only while it
        // still points here, so a newer view stays reachable.
        ProgramViewHelper.pActivity = this;
        loadingIcons.add(findViewById(R.id.program_dot_1));
        loadingIcons.add(findViewById(R.id.program_dot_2));
        loadingIcons.add(findViewById(R.id.program_dot_3));
        loadingHandler = new DotIndicatorHandler(this);
        loadingTimer = new Timer();
        // The first tick comes at once, then one every DOT_STEP ms; the timer stops only in
        // onDestroy.
        loadingTimer.schedule(new HandlerTickTask(this), 0, DOT_STEP);

        MainGameActivity gameActivity = MainGameActivity.instance2;
        RelativeLayout layout = findViewById(R.id.program_layout);
        webView = findViewById(R.id.program_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ProgramWebViewClient(this, gameActivity, layout));
        webView.setWebChromeClient(new ProgramChromeClient(this, this, gameActivity));
        // This runs on the game's GL thread, not on this UI thread.
        gameActivity.runOnGLThread(new ViewDidLoadRunnable(this));

        // When offline, only the no-network dialog shows. No page loads and no timeout timer
        // starts, so timeoutTimer stays null, which onDestroy allows for.
        if (!GameHelper.isDeviceOnline(this)) {
            runOnUiThread(new NoNetworkDialogRunnable(this));
            return;
        }
        timeoutTimer = new Timer();
        // This is a single check after overTime ms (15000 unless changed), not a repeating one.
        timeoutTimer.schedule(new OverTimeCheckTask(this, new ProgramViewUpdateHandler(this)), overTime);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /** The page did not finish in time: the game hears of it as a timeout error. */
    void notifyGameUi() {
        Log.d(TAG, "page load timed out");
        // The game hears of the error on its GL thread, like the other game calls here.
        MainGameActivity.instance2.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ProgramViewHelper.onReceivedError(WebViewClient.ERROR_TIMEOUT, "timeout");
            }
        });
    }

    public void evaluateJavaScript(final String script, final int callbackIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WebView.evaluateJavascript must run on the UI thread, so callers on any thread
                // may use this; callbackIndex travels with the result.
                webView.evaluateJavascript(script, new EvaluateJsCallback(ProgramViewActivity.this, callbackIndex));
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d(TAG, "progress:" + newProgress);
    }

    public void clickClose(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        loadingTimer.cancel();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (ProgramViewHelper.pActivity == this) {
            ProgramViewHelper.pActivity = null;
        }
        // Both timers are cancelled before the web view is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
