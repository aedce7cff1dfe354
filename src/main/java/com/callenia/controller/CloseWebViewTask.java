/*
 * Posts a JSON event named closeWebView on the default EventBus; a JSONException while building it
 * is rethrown unchecked, so nothing is posted.
 */
package com.callenia.controller;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class CloseWebViewTask implements Runnable {
    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("EventName", "closeWebView");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        EventBus.getDefault().post(json);
    }
}
