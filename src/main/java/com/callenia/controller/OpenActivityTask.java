/*
 * Launches a web view activity for one URL, copying Webview2Helper's static settings into intent
 * extras at the moment the task runs, so setters called before then take effect. It logs the
 * settings, stores the current language in LanguageConfig and picks the activity class from
 * Webview2Helper.orientation. It then starts the activity from the Cocos2dx context and sets the
 * opening transition on MainGameActivity.instance2. Webview2Helper.openActivity queues it on the
 * UI thread.
 */
package com.callenia.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.release.R;
import com.valririx.activity.LanguageConfig;
import com.valririx.activity.WebGameActivity;
import com.valririx.activity.WebViewActivity;
import com.callenia.jni.LanguageHelper;
import com.callenia.main.MainGameActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

class OpenActivityTask implements Runnable {
    final String url;

    OpenActivityTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // A reflection failure while dumping the fields aborts the launch with an unchecked
            // exception.
            Webview2Helper.printStaticFields();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Set before startActivity, so the value is already in place when the new activity is
        // created.
        LanguageConfig.language = LanguageHelper.getCurrentLanguage();
        Class activity;
        // Orientation 2 opens WebViewActivity; any other value, including the default 0, opens
        // WebGameActivity.
        if (Webview2Helper.orientation == 2) {
            activity = WebViewActivity.class;
        } else {
            activity = WebGameActivity.class;
        }
        Log.d("Webview2Helper", "Webview2Helper.orientation " + Webview2Helper.orientation);
        Log.d(Webview2Helper.Tag, "Webview2Helper.name:" + Webview2Helper.name);
        Context context = Cocos2dxActivity.getContext();
        Intent webvIntent = new Intent(context, activity);
        webvIntent.putExtra("url", url);
        // Unlike the fragment path, portrait is passed as false here whatever the orientation is.
        webvIntent.putExtra("portrait", false);
        webvIntent.putExtra("back", Webview2Helper.buttonBackStyle);
        webvIntent.putExtra("exit", Webview2Helper.buttonCloseStyle);
        webvIntent.putExtra("backLoading", Webview2Helper.buttonBackStyleLoading);
        webvIntent.putExtra("exitLoading", Webview2Helper.buttonCloseStyleLoading);
        webvIntent.putExtra("logo", Webview2Helper.icon);
        webvIntent.putExtra("name", Webview2Helper.name);
        webvIntent.putExtra("status", Webview2Helper.mode);
        webvIntent.putExtra("loadingProgressVisible", Webview2Helper.loadingProgressVisible);
        webvIntent.putStringArrayListExtra("listForUpdatePackageURL", Webview2Helper.listForUpdatePackageURL);
        webvIntent.putExtra("password", Webview2Helper.updateZipPassword);
        webvIntent.putExtra("isSSLVerifyEnable", Webview2Helper.enableSSLVerify);
        webvIntent.putStringArrayListExtra("buildInPackageURL", Webview2Helper.listBuildInPackageURL);
        webvIntent.putExtra("drag", Webview2Helper.buttonDraggableVisible);
        webvIntent.putExtra("dragLoading", Webview2Helper.buttonDraggableVisibleLoading);
        webvIntent.putExtra("agent", Webview2Helper.customUserAgent);
        webvIntent.putExtra("closeSecondConfirmation", Webview2Helper.closeSecondConfirmation);
        webvIntent.putExtra("progressBarVisible", Webview2Helper.progressBarVisible);
        webvIntent.putExtra("loadingVisible", Webview2Helper.loadingVisible);
        webvIntent.putExtra("asset", Webview2Helper.assetPath);
        webvIntent.putExtra("host", Webview2Helper.host);
        webvIntent.putExtra("relativePath", Webview2Helper.relativePath);
        webvIntent.putExtra("loadModeLightStatusBar", Webview2Helper.loadStatusBarModeLight);
        webvIntent.putExtra("finishModeLightStatusBar", Webview2Helper.finishStatusBarModeLight);
        webvIntent.putExtra("loadNormalBgTrans", Webview2Helper.loadNormalBgTrans);
        context.startActivity(webvIntent);
        // Needs MainGameActivity.instance2 to be non-null; forwardLandscape picks the slide
        // direction below.
        boolean forwardLandscape = MainGameActivity.instance2.forwardLandscape;
        // overridePendingTransition must come right after startActivity to apply to this launch.
        // With orientation 1 it uses anim_rght_to_left_land when forwardLandscape is true and
        // anim_left_to_right_land when it is false. Any other value uses anim_bottom_to_top. In
        // every case anim_keep is the exit animation.
        if (Webview2Helper.orientation == 1) {
            if (forwardLandscape) {
                MainGameActivity.instance2.overridePendingTransition(com.app.release.R.anim.anim_rght_to_left_land, com.app.release.R.anim.anim_keep);
            } else {
                MainGameActivity.instance2.overridePendingTransition(com.app.release.R.anim.anim_left_to_right_land, com.app.release.R.anim.anim_keep);
            }
        } else {
            MainGameActivity.instance2.overridePendingTransition(com.app.release.R.anim.anim_bottom_to_top, R.anim.anim_keep);
        }
    }
}
