package com.valririx.activity;

import android.webkit.ValueCallback;

/**
 * Sends the value of a script the game had evaluated back out as an "evaluateJavaScript" event.
 */
class JsEvaluateCallback implements ValueCallback<String> {
    final WebViewActivity activity;

    JsEvaluateCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        // WebView passes the result JSON-encoded, or the text "null" when there is none.
        activity.sendEvent("evaluateJavaScript", value);
    }
}
