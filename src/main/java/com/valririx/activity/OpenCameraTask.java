package com.valririx.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

/**
 * The page's camera request by type: "video" records a video, "imageAlbum" and "videoAlbum" pick
 * one from the album, anything else takes a photo; each result is uploaded.
 */
class OpenCameraTask implements Runnable {
    final WebViewActivity activity;
    final String type;

    OpenCameraTask(WebViewActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        // The album types only ask for storage here. Which picker opens depends on the request
        // code in the permission result.
        if ("imageAlbum".equals(type)) {
            PermissionUtils.requestPermission(activity, 1012);
        } else if ("videoAlbum".equals(type)) {
            PermissionUtils.requestPermission(activity, 1013);
        } else if ("video".equals(type)) {
            // Recording needs both camera and microphone.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1016);
        } else {
            // A null or unknown type also takes a photo.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1015);
        }
    }
}
