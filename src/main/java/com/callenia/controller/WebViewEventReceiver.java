package com.callenia.controller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The game's side of the web screen's EventBus events: hands what the screen (activity or fragment)
 * posts to the native side of Webview2Helper. Events the game posts itself are not answered.
 */
public class WebViewEventReceiver {
    private static WebViewEventReceiver instance;

    /** Registers the one receiver, once, before the first web screen opens. */
    static synchronized void listen() {
        // Checked under the lock so that only one receiver registers. EventBus throws on
        // registering the same subscriber twice.
        if (instance == null) {
            instance = new WebViewEventReceiver();
            EventBus.getDefault().register(instance);
        }
    }

    /**
     * The default thread mode: this runs on whichever thread posted.
     */
    @Subscribe
    public void onMessageEvent(JSONObject message) {
        // optString gives "" when argStr is absent, so no handler gets null.
        String argStr = message.optString("argStr");
        // An absent EventName is "" and, like any unknown name, matches no case and is dropped.
        switch (message.optString("EventName")) {
            case "callAsync":
                // optInt gives 0 when handlerIndex is absent or not a number.
                Webview2Helper.jsCallNative(message.optInt("handlerIndex"), argStr);
                break;
            case "evaluateJavaScript":
                // The answer goes to the handler in Webview2Helper.completionHandler, not to one
                // named in the event.
                Webview2Helper.onEvaluateJavaScript(Webview2Helper.completionHandler, argStr);
                break;
            case "close":
                Webview2Helper.onClose();
                break;
            case "onDestroy":
                Webview2Helper.onDestroy(argStr);
                break;
            case "unzipFinished":
                // a hot-update package was unzipped: the whole event goes to the native side
                Webview2Helper.userContentControllerDidReceiveScriptMessage(message.toString());
                break;
        }
    }
}
