/*
 * CompletionHandler that answers one page-script call. Each response wraps the data in a JSON
 * object with code 0, then runs a script in the web view that calls the page function named by
 * callbackId with the data field. Only completion also deletes that function from window.
 */
package com.valririx.activity;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

class JsCallbackResponder implements CompletionHandler {
    final DSWebView.InnerJavascriptInterface owner;
    final String callbackId;

    JsCallbackResponder(DSWebView.InnerJavascriptInterface owner, String callbackId) {
        this.owner = owner;
        this.callbackId = callbackId;
    }

    @Override
    public void setProgressData(Object data) {
        respond(data, false);
    }

    @Override
    public void complete(Object data) {
        respond(data, true);
    }

    @Override
    public void complete() {
        respond(null, true);
    }

    private void respond(Object result, boolean del) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("data", result);
            // With no callbackId, nothing is sent.
            if (callbackId != null) {
                // For callbackId cb and data 5, this builds cb({"code":0,"data":5}.data);. A null
                // result drops the data key, so the function receives undefined.
                String script = String.format("%s(%s.data);", callbackId, jsonObject.toString());
                if (del) {
                    script += "delete window." + callbackId;
                }
                owner.webView.evaluateJavascript(script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
