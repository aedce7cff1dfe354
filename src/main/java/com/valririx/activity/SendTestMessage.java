/*
 * Runnable that builds a result JSON from the message through the activity, then calls the page's
 * receiveMessage handler with "Test" and that JSON, passing no reply callback.
 */
package com.valririx.activity;

import org.json.JSONObject;

class SendTestMessage implements Runnable {
    final WebViewActivity activity;
    final String message;

    SendTestMessage(WebViewActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        JSONObject map = activity.buildResultJson(message);
        activity.webView.callHandler("receiveMessage", new Object[]{"Test", map}, null);
    }
}
