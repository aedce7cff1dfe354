package com.valririx.activity;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Passes the upload server's answer on to the page.
 */
class UploadCallback implements Callback {
    final WebViewActivity activity;

    UploadCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("WebViewActivity", "upload failed: " + e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            // The body is read before the status check so a failed upload's text can be logged.
            // The try block closes the body on both paths.
            String answer = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                Log.e("WebViewActivity", "upload failed: HTTP " + response.code() + " " + answer);
                return;
            }
            if (!activity.destroyed) {
                // The answer is posted to the WebView because OkHttp calls this off the main
                // thread.
                activity.webView.post(new SendTestMessage(activity, answer));
            }
        }
    }
}
