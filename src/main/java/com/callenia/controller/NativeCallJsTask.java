/*
 * Wraps a handler index and a message in a JSON event named nativeCallJs and posts it on the
 * default EventBus; a JSONException is rethrown unchecked before anything is posted.
 * Webview2Helper.nativeCallJS queues it on the UI thread.
 */
package com.callenia.controller;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class NativeCallJsTask implements Runnable {
    final int handlerIndex;
    final String message;

    NativeCallJsTask(int handlerIndex, String message) {
        this.handlerIndex = handlerIndex;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("EventName", "nativeCallJs");
            json.put("handlerIndex", handlerIndex);
            json.put("message", message);
            EventBus.getDefault().post(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
