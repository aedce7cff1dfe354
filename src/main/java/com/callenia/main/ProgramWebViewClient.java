/*
 * Relays WebView page events to ProgramViewHelper on the game's GL thread; page start, finish and
 * error each post a small runnable through gameActivity.runOnGLThread. A finished page also
 * cancels and clears the activity's timeoutTimer and shows the given layout. Unhandled key events
 * are only logged before the default handling.
 */
package com.callenia.main;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

class ProgramWebViewClient extends WebViewClient
{
    final ProgramViewActivity programActivity;
    final MainGameActivity gameActivity;
    final RelativeLayout layout;

    ProgramWebViewClient(ProgramViewActivity programActivity, MainGameActivity activity,RelativeLayout layout)
    {
        this.programActivity = programActivity;
        gameActivity=activity;
        this.layout=layout;
    }

    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // This is the same timer OverTimeCheckTask cancels when it fires, so whichever runs first
        // leaves the field null for the other.
        if (this.programActivity.timeoutTimer != null)
        {
            this.programActivity.timeoutTimer.cancel();
            this.programActivity.timeoutTimer = null;
        }
        gameActivity.runOnGLThread(new PageFinishedRunnable(this, url));
        // Only page completion reveals the layout; the error callback leaves its visibility
        // unchanged.
        layout.setVisibility(View.VISIBLE);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        gameActivity.runOnGLThread(new PageStartedRunnable(this, url));
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(ProgramViewActivity.TAG, "onReceivedError:" + errorCode + " " + description + " " + failingUrl);
        gameActivity.runOnGLThread(new ReceivedErrorRunnable(this, errorCode, description));
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event)
    {
        Log.d("webview", "KeyEvent :" + event);
        super.onUnhandledKeyEvent(view, event);
    }

}
