/*
 * Runnable that delivers one JSON reply from page script to a callback registered on the web view,
 * looked up by the reply's id.
 */
package com.valririx.activity;

import org.json.JSONException;
import org.json.JSONObject;

class JsCallbackDispatcher implements Runnable {
    final DSWebViewCallbacks owner;
    final Object message;

    JsCallbackDispatcher(DSWebViewCallbacks owner, Object message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Precondition: message must be a JSONObject, because the cast is unchecked.
        JSONObject jsonObject = (JSONObject) message;
        try {
            int id = jsonObject.getInt("id");
            // A missing id or complete key throws JSONException, which is caught below, and
            // nothing is delivered.
            boolean complete = jsonObject.getBoolean("complete");
            wendu.dsbridge.OnReturnValue callback = owner.webView.callbacks.get(id);
            // An absent data key is delivered as null, so callbacks must accept null.
            Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
            if (callback != null) {
                callback.onValue(data);
                // Progress replies with complete false keep the callback registered, so later
                // replies with the same id still reach it.
                if (complete) {
                    owner.webView.callbacks.remove(Integer.valueOf(id));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
