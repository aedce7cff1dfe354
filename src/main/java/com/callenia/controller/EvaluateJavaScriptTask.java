package com.callenia.controller;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the open web view to evaluate a script by posting a "script" event on the default EventBus;
 * its value comes back as an "evaluateJavaScript" event.
 */
class EvaluateJavaScriptTask implements Runnable {
    final String script;

    EvaluateJavaScriptTask(String script) {
        this.script = script;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("EventName", "script");
            // A null script removes the key rather than storing null, so the event then carries no
            // script.
            json.put("script", script);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // WebViewEventReceiver also receives this JSONObject. It has no "script" case, so it
        // ignores it.
        EventBus.getDefault().post(json);
    }
}
