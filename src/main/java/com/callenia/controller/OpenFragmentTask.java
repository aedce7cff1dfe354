/*
 * Opens the web view as a WebViewFragment inside the game activity instead of as a separate
 * activity. It copies the same Webview2Helper static settings as the activity path into a Bundle
 * of fragment arguments, reading them when the task runs. It then hands the fragment to
 * Webview2Helper.switchFragment for MainGameActivity.instance2. Webview2Helper.openFragment queues
 * it on the UI thread.
 */
package com.callenia.controller;

import android.os.Bundle;

import com.valririx.activity.WebViewFragment;
import com.callenia.main.MainGameActivity;

class OpenFragmentTask implements Runnable {
    final String url;

    OpenFragmentTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // A reflection failure while dumping the fields aborts the open with an unchecked
            // exception, before the fragment is built.
            Webview2Helper.printStaticFields();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        WebViewFragment f = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Derived here: orientation 1 gives true, and any other value, e.g. 0 or 2, gives false.
        bundle.putBoolean("portrait", Webview2Helper.orientation == 1);
        bundle.putInt("back", Webview2Helper.buttonBackStyle);
        bundle.putInt("exit", Webview2Helper.buttonCloseStyle);
        bundle.putInt("backLoading", Webview2Helper.buttonBackStyleLoading);
        bundle.putInt("exitLoading", Webview2Helper.buttonCloseStyleLoading);
        bundle.putString("logo", Webview2Helper.icon);
        bundle.putString("name", Webview2Helper.name);
        bundle.putInt("status", Webview2Helper.mode);
        bundle.putBoolean("loadingProgressVisible", Webview2Helper.loadingProgressVisible);
        bundle.putStringArrayList("listForUpdatePackageURL", Webview2Helper.listForUpdatePackageURL);
        bundle.putString("password", Webview2Helper.updateZipPassword);
        bundle.putBoolean("isSSLVerifyEnable", Webview2Helper.enableSSLVerify);
        bundle.putStringArrayList("buildInPackageURL", Webview2Helper.listBuildInPackageURL);
        bundle.putBoolean("drag", Webview2Helper.buttonDraggableVisible);
        bundle.putBoolean("dragLoading", Webview2Helper.buttonDraggableVisibleLoading);
        bundle.putString("agent", Webview2Helper.customUserAgent);
        bundle.putBoolean("closeSecondConfirmation", Webview2Helper.closeSecondConfirmation);
        bundle.putBoolean("progressBarVisible", Webview2Helper.progressBarVisible);
        bundle.putBoolean("loadingVisible", Webview2Helper.loadingVisible);
        bundle.putString("asset", Webview2Helper.assetPath);
        bundle.putString("host", Webview2Helper.host);
        bundle.putString("relativePath", Webview2Helper.relativePath);
        bundle.putBoolean("loadModeLightStatusBar", Webview2Helper.loadStatusBarModeLight);
        bundle.putBoolean("finishModeLightStatusBar", Webview2Helper.finishStatusBarModeLight);
        bundle.putBoolean("loadNormalBgTrans", Webview2Helper.loadNormalBgTrans);
        // Arguments must be attached before the fragment is committed, because setArguments throws
        // once the fragment is added and its state saved.
        f.setArguments(bundle);
        Webview2Helper.switchFragment(MainGameActivity.instance2, f);
    }
}
