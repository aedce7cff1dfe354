package com.valririx.activity;

import org.json.JSONObject;

class SendTestMessageAlt implements Runnable {
    final WebViewActivity activity;
    final String message;

    SendTestMessageAlt(WebViewActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Same as SendTestMessage: posts the built JSON under "Test" to "receiveMessage" without
        // waiting for a reply.
        JSONObject map = activity.buildResultJson(message);
        activity.webView.callHandler("receiveMessage", new Object[]{"Test", map}, null);
    }
}
