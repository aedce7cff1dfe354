package com.callenia.controller;

import android.content.Intent;
import android.util.Log;

import com.callenia.main.MainGameActivity;
import com.callenia.main.ProgramViewActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The native-facing side of the mini-program view: the game opens, scripts and closes it through
 * the static calls below, and hears of it through the callbacks, which run on its GL thread.
 */
public class ProgramViewHelper {
    static String Tag = "ProgramViewHelper";

    /** The open program view, or null. */
    public static ProgramViewActivity pActivity;
    /** The native handler viewDidLoad answers once the view is up. */
    public static int viewDidLoadCallback = -1;

    public static void open(final String url, int callback) {
        Log.d(Tag, "open:" + url);
        // Stored before the activity starts, so it is set when the view reports itself loaded. A
        // second open before then overwrites it.
        viewDidLoadCallback = callback;
        final MainGameActivity activity = MainGameActivity.instance2;
        // Called from the game's thread. Activities are started from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ProgramViewActivity.class);
                intent.putExtra(ProgramViewActivity.EXTRA_URL, url);
                activity.startActivity(intent);
            }
        });
    }

    /** The result comes back through onEvaluateJavaScript with callbackIndex. */
    public static void evaluateJavaScript(String script, int callbackIndex) {
        // Read once into a local, so the null check and the call see the same value even if
        // pActivity changes meanwhile.
        ProgramViewActivity activity = pActivity;
        if (activity != null) {
            // With no open view the script is dropped, and no onEvaluateJavaScript comes for
            // callbackIndex.
            activity.evaluateJavaScript(script, callbackIndex);
        }
    }

    public static void close() {
        ProgramViewActivity activity = pActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.clickClose(null);
                }
            });
        }
    }

    public static void viewDidLoad(int callback) {
        // The callback id travels as its decimal text.
        Cocos2dxHelper.nativeWebCallback("ProgramViewHelper.viewDidLoad", String.valueOf(callback));
    }

    public static void onPageStarted(String url) {
        Cocos2dxHelper.nativeWebCallback("ProgramViewHelper.onPageStarted", url);
    }

    public static void onPageFinished(String url) {
        Cocos2dxHelper.nativeWebCallback("ProgramViewHelper.onPageFinished", url);
    }

    public static void onReceivedError(int errorCode, String description) {
        // Code, then description after the first space. The description may hold spaces of its
        // own.
        Cocos2dxHelper.nativeWebCallback("ProgramViewHelper.onReceivedError", errorCode + " " + description);
    }

    public static void onEvaluateJavaScript(int callbackIndex, String result) {
        // callbackIndex, then the result after the first space.
        Cocos2dxHelper.nativeWebCallback("ProgramViewHelper.onEvaluateJavaScript", callbackIndex + " " + result);
    }
}
