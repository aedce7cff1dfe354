/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxHelper of the Cocos2d-x engine (no registry serves it),
 * with the engine's native side that com.callenia.jni.JniUtil calls: there are no game scripts
 * here, so a command sent to the game is logged under the tag "cocos2d-x" and a query has no
 * value to answer (""). Of the web screen's news it answers one, as the engine does: an unzipped
 * hot-update package ("unzipFinished") gets "decryptFinished" back on the EventBus from the GL
 * thread; it decrypts and copies nothing, the files stay as they were unzipped.
 */
package org.cocos2dx.lib;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Cocos2dxHelper {
    public static final String NATIVE_TAG = "cocos2d-x";
    /** True when the file is a zip archive whose entries can all be read through. */
    public static boolean isZipCorrect(String zipFile) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            byte[] buf = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                try (java.io.InputStream in = zip.getInputStream(entry)) {
                    while (in.read(buf) > 0) {
                        // reading checks each entry's CRC
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.w("Cocos2dxHelper", "bad zip " + zipFile + ": " + e);
            return false;
        }
    }

    /** Native side of JniUtil.callCCMD. */
    public static void nativeCallCCMD(int cmd, String params) {
        Log.i(NATIVE_TAG, "callCCMD " + cmd + " " + params);
    }

    /** Native side of JniUtil.callCToGetStr. */
    public static String nativeCallCToGetStr(int cmd, String params) {
        Log.i(NATIVE_TAG, "callCToGetStr " + cmd + " " + params);
        return "";
    }

    // The native side of com.callenia.controller.Webview2Helper (the web screen's news for the
    // game), logged like the commands above.

    /** Native side of Webview2Helper.jsCallNative: the page's async call with its handler index. */
    public static void nativeJsCallNative(int handlerIndex, String message) {
        Log.i(NATIVE_TAG, "jsCallNative " + handlerIndex + " " + message);
    }

    /** Native side of Webview2Helper.onEvaluateJavaScript. */
    public static void nativeOnEvaluateJavaScript(int callbackHandler, String message) {
        Log.i(NATIVE_TAG, "onEvaluateJavaScript " + callbackHandler + " " + message);
    }

    /** Native side of Webview2Helper.onClose. */
    public static void nativeOnClose() {
        Log.i(NATIVE_TAG, "onClose");
    }

    /** Native side of Webview2Helper.onDestroy. */
    public static void nativeOnDestroy(String url) {
        Log.i(NATIVE_TAG, "onDestroy " + url);
    }

    /**
     * Native side of Webview2Helper.userContentControllerDidReceiveScriptMessage: "unzipFinished"
     * is answered with "decryptFinished" from the GL thread, so the web screen goes on loading.
     */
    public static void nativeUserContentControllerDidReceiveScriptMessage(String message) {
        Log.i(NATIVE_TAG, "userContentControllerDidReceiveScriptMessage " + message);
        try {
            if ("unzipFinished".equals(new JSONObject(message).optString("EventName"))) {
                JSONObject answer = new JSONObject().put("EventName", "decryptFinished");
                ((Cocos2dxActivity) Cocos2dxActivity.getActivity()).runOnGLThread(() -> EventBus.getDefault().post(answer));
            }
        } catch (JSONException e) {
            Log.w(NATIVE_TAG, "not a script message: " + message);
        }
    }

    /**
     * Native side of the page callbacks of com.callenia.controller.ProgramViewHelper and
     * WebViewHelper: logged with the thread they arrive on (the game takes them on its GL thread).
     */
    public static void nativeWebCallback(String method, String args) {
        Log.i(NATIVE_TAG, method + " " + args + " on " + Thread.currentThread().getName());
    }
}
