/*
 * Methods exposed to page script, each forwarding a request to a BridgeListener. An async call is
 * stored under a numeric id and passed to the listener. The listener later gives completeCallback
 * that id with a result, which completes the stored handler and forgets it. The album, camera,
 * file and save-image calls expect a JSON string holding a params object. They read the needed
 * fields from it and call the listener, while malformed input is printed and dropped.
 */
package com.valririx.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class NativeJsBridge {

    /**
     * Ids start at 2024 and rise by one per callAsync call.
     */
    private int nextCallbackId = 2024;

    /**
     * Holds handlers for async calls not yet completed; entries leave only through
     * completeCallback.
     */
    private HashMap<Integer, CompletionHandler<String>> callbacks = new HashMap();

    public BridgeListener listener;

    public NativeJsBridge(BridgeListener listener) {
        this.listener = listener;
    }

    /**
     * An unknown or already completed id does nothing, so a second completion for the same id is
     * ignored. result must be non-null because toString is called on it.
     */
    public void completeCallback(int callbackId, Object result) {
        CompletionHandler<String> callback = callbacks.get(callbackId);
        if (callback != null) {
            callback.complete(result.toString());
            callbacks.remove(callbackId);
        }
    }

    @JavascriptInterface
    public void callAsync(Object msg, CompletionHandler<String> completeCallback) {
        // The handler is stored before the listener is told, so a listener that completes during
        // onAsyncCall still finds it; the id is bumped only afterwards.
        callbacks.put(nextCallbackId, completeCallback);
        listener.onAsyncCall(nextCallbackId, msg);
        nextCallbackId = nextCallbackId + 1;
    }

    /**
     * close and hideClose ignore msg and just notify the listener.
     */
    @JavascriptInterface
    public void close(Object msg) {
        listener.onClose();
    }

    @JavascriptInterface
    public void hideClose(Object msg) {
        listener.onHideClose();
    }

    @JavascriptInterface
    public void openAlbum(Object msg) {
        String paramJson = msg.toString();
        // An empty string skips the call, and a JSON object without params does nothing. For
        // {"params":{"num":3}} the listener gets onOpenAlbum(3).
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                if (jsonObject.has("params")) {
                    JSONObject params = jsonObject.getJSONObject("params");
                    int maxNum = params.getInt("num");
                    listener.onOpenAlbum(maxNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void openCamera(Object msg) {
        String paramJson = msg.toString();
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                if (jsonObject.has("params")) {
                    JSONObject params = jsonObject.getJSONObject("params");
                    // The camera call reads a string type instead of a count; a missing type is
                    // caught and printed.
                    String type = params.getString("type");
                    listener.onOpenCamera(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void openFiles(Object msg) {
        String paramJson = msg.toString();
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                if (jsonObject.has("params")) {
                    JSONObject params = jsonObject.getJSONObject("params");
                    // Same shape as openAlbum, with num as the maximum number of files.
                    int maxNum = params.getInt("num");
                    listener.onOpenFiles(maxNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void saveImageToAlbum(Object msg) {
        String paramJson = msg.toString();
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                if (jsonObject.has("params")) {
                    JSONObject params = jsonObject.getJSONObject("params");
                    // Both url and base64 are required; if either is missing, getString throws and
                    // onSaveImage is not called.
                    String url = params.getString("url");
                    String base64 = params.getString("base64");
                    listener.onSaveImage(url, base64);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host to act on bridge requests. onAsyncCall has to lead to
     * completeCallback with the same id, or the handler stays stored.
     */
    public static interface BridgeListener {
        void onAsyncCall(int callbackId, Object msg);
        void onClose();
        void onHideClose();
        void onOpenAlbum(int maxNum);
        void onOpenCamera(String mediaType);
        void onOpenFiles(int maxNum);
        void onSaveImage(String picUrl, String base64);
    }

}
