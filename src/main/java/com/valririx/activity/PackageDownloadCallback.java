package com.valririx.activity;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes a downloaded hot-update package into the resource folder, showing the percentage as it
 * goes, then unzips it; a failed download shows the network error.
 */
class PackageDownloadCallback implements Callback {
    final WebViewActivity activity;
    final String fileName;

    PackageDownloadCallback(WebViewActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("WebViewActivity", "package download failed: " + e);
        if (!activity.destroyed) {
            activity.handler.sendEmptyMessage(WebViewActivity.WIFI_ERROR_MSG);
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Plain concatenation, so resourceDir must end with a separator.
        File file = new File(activity.resourceDir + fileName);
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                // Non-2xx and missing bodies go through the same path as a network failure.
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, and then no progress is posted.
            long total = body.contentLength();
            long done = 0;
            try (InputStream is = body.byteStream(); FileOutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                    done += count;
                    if (total > 0 && !activity.destroyed) {
                        // done*100 is computed in long. For example, 4096 of 8192 bytes gives 50.
                        activity.handler.obtainMessage(WebViewActivity.PROGRESS_MSG, (int) (done * 100 / total)).sendToTarget();
                    }
                }
            }
        } catch (IOException e) {
            // Reported like any network failure, with no unzip.
            onFailure(call, e);
            return;
        }
        // The streams are closed by now, so the unzip reads a complete file. It runs on OkHttp's
        // thread.
        if (!activity.destroyed) {
            activity.unzipPackage(false, file.getAbsolutePath());
        }
    }
}
