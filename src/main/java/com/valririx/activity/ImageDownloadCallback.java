package com.valririx.activity;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands a downloaded image's bytes to the screen's handler, which saves them to the album.
 */
class ImageDownloadCallback implements Callback {
    final WebViewActivity activity;

    ImageDownloadCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A failure is only logged, and the page is not told.
        Log.e("WebViewActivity", "image download failed: " + e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // try-with-resources closes the body on every path, including the early return.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                Log.e("WebViewActivity", "image download failed: HTTP " + response.code());
                return;
            }
            // The whole image is read into memory on OkHttp's thread. Saving happens on the
            // handler's thread.
            byte[] bytes = body.bytes();
            // After the screen is destroyed, the bytes are dropped.
            if (!activity.destroyed) {
                activity.handler.obtainMessage(WebViewActivity.SAVE_IMAGE_MSG, bytes).sendToTarget();
            }
        }
    }
}
