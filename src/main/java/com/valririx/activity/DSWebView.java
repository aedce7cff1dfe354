package com.valririx.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * Web view with a two-way bridge to the page. The page calls {@code _dsbridge.call("ns.method",
 * '{"data":..., "_dscbstub":"cb"}')}; the method is looked up on the object added under "ns" with
 * {@link #addJavascriptObject}, taking (Object) for a synchronous answer or (Object,
 * CompletionHandler) for answers sent later to the page's callback "cb". Native code calls page
 * handlers with {@link #callHandler}; those calls wait in the pending list until the page says its
 * bridge is ready.
 */
public class DSWebView extends WebView {
    private static final String TAG = "DSWebView";

    /** Return-value handlers of {@link #callHandler} by callback id. */
    final Map<Integer, OnReturnValue> callbacks = new HashMap<>();
    /** Calls to the page made before its bridge is ready; null once it is. */
    List<JSONObject> pendingCalls = new ArrayList<>();
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callbackId = 0;

    public DSWebView(Context context) {
        super(context);
        init();
    }

    public DSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // window._dsbridge is the single entry point for the page; every namespace is reached
        // through it by name.
        super.addJavascriptInterface(new InnerJavascriptInterface(this), "_dsbridge");
        // The bridge's own methods live under the "_dsb" namespace.
        addJavascriptObject(new DSWebViewCallbacks(this), "_dsb");
    }

    /** Makes the object's @JavascriptInterface methods callable from the page as "namespace.method". */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as "", the key used for method names without a dot. A later
        // object under the same namespace replaces the earlier one.
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page's handler {@code method}; its return value reaches {@code handler}. */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        runOnMainThread(() -> {
            try {
                // Ids start at 1 and change only on the main thread, so no lock is needed. An id
                // is used even without a handler.
                int id = ++callbackId;
                if (handler != null) {
                    callbacks.put(id, handler);
                }
                JSONObject call = new JSONObject();
                call.put("method", method);
                call.put("callbackId", id);
                // data is the argument array as a JSON string: [1,"a"] is sent as "[1,\"a\"]", and
                // null args as "[]".
                call.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
                // Queued calls are sent later by dispatchPending, in the same order.
                if (pendingCalls != null) {
                    pendingCalls.add(call);
                } else {
                    dispatchCall(call);
                }
            } catch (Exception e) {
                Log.e(TAG, "callHandler " + method, e);
            }
        });
    }

    private void dispatchCall(JSONObject call) {
        // JSONObject.toString gives a JavaScript object literal, so the call needs no further
        // quoting.
        evaluateJavascript("window._handleMessageFromNative(" + call + ")");
    }

    /** The page's bridge is ready: sends the calls that waited for it. */
    void dispatchPending() {
        if (pendingCalls != null) {
            List<JSONObject> calls = pendingCalls;
            // pendingCalls is set to null before sending, so later calls go straight to the page
            // and no call is queued twice.
            pendingCalls = null;
            for (JSONObject call : calls) {
                dispatchCall(call);
            }
        }
    }

    /** Drops the return-value handlers of the page that is going away; they get no answer. */
    void clearPending() {
        // Queued calls stay queued; a return value that arrives later finds no handler.
        callbacks.clear();
    }

    public void evaluateJavascript(String script) {
        // This passes no result callback; values go back through callHandler instead.
        runOnMainThread(() -> super.evaluateJavascript(script, null));
    }

    @Override
    public void loadUrl(String url) {
        runOnMainThread(new EvaluateOrLoadUrlTask(this, url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        runOnMainThread(new EvaluateOrLoadUrlWithParamsTask(this, url, additionalHttpHeaders));
    }

    @Override
    public void reload() {
        runOnMainThread(new ClearPendingTask(this));
        super.reload();
    }

    /**
     * These reach WebView's own loadUrl without the main-thread posting of the overrides above, so
     * they must be called on the main thread.
     */
    void loadJavascriptUrl(String url) {
        super.loadUrl(url);
    }

    void loadJavascriptUrl(String url, Map params) {
        super.loadUrl(url, params);
    }

    void loadPageUrl(String url) {
        super.loadUrl(url);
    }

    void loadPageUrl(String url, Map params) {
        super.loadUrl(url, params);
    }

    void runOnMainThread(Runnable task) {
        // On the main thread the task runs now, keeping its order with the caller's own work; from
        // any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** The object the page reaches as window._dsbridge. */
    public static class InnerJavascriptInterface {
        final DSWebView webView;

        InnerJavascriptInterface(DSWebView webView) {
            this.webView = webView;
        }

        /**
         * Runs "namespace.method" with the "data" of {@code argStr}; answers {"code":0,"data":value}
         * or, when the call cannot be made, {"code":-1,"data":reason}.
         */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            // The platform calls @JavascriptInterface methods on a background thread, not the main
            // thread. code starts at -1, so every failure path answers with it; only a call that
            // was made sets 0.
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                // The split is at the last dot: "a.b.c" is method "c" in namespace "a.b". A name
                // without a dot uses namespace "" and the whole name.
                int dot = methodName.lastIndexOf('.');
                String name = methodName.substring(dot + 1);
                Object target = webView.javascriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
                JSONObject args = argStr == null ? new JSONObject() : new JSONObject(argStr);
                // A missing or JSON-null "data" reaches the method as null; a missing "_dscbstub"
                // gives a null callback name.
                Object data = args.isNull("data") ? null : args.get("data");
                String callback = args.optString("_dscbstub", null);
                Method async = target == null ? null : findMethod(target, name, Object.class, CompletionHandler.class);
                // When both forms exist the async one wins, and the sync one is not looked up.
                Method sync = target == null || async != null ? null : findMethod(target, name, Object.class);
                if (async != null) {
                    // code 0 here only means the call was made; the answer reaches the page later
                    // through the responder.
                    async.invoke(target, data, new JsCallbackResponder(this, callback));
                    ret.put("code", 0);
                } else if (sync != null) {
                    Object value = sync.invoke(target, data);
                    ret.put("code", 0);
                    ret.put("data", value);
                } else {
                    ret.put("data", "Js bridge method " + methodName + " not found");
                }
            } catch (InvocationTargetException e) {
                // The method itself threw, so its cause is reported rather than the reflection
                // wrapper.
                Log.e(TAG, "call " + methodName, e.getCause());
                putQuietly(ret, String.valueOf(e.getCause()));
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName, e);
                putQuietly(ret, String.valueOf(e));
            }
            return ret.toString();
        }

        private static Method findMethod(Object target, String name, Class<?>... types) {
            try {
                Method method = target.getClass().getMethod(name, types);
                // Only public methods marked @JavascriptInterface may be called; getMethod also
                // finds inherited public ones.
                return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        private static void putQuietly(JSONObject ret, String message) {
            try {
                ret.put("data", message);
            } catch (Exception ignored) {
            }
        }
    }
}
