/*
 * Starts a download once storage access is settled. Before Android 10 without the write-storage
 * permission, it raises the system prompt and AlbumPermissionCallback handles the answer;
 * otherwise it enqueues the download at once.
 */
package com.video.uploader;

import android.os.Build;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

final class AlbumPermissionRequest implements Runnable {
    final JSUploaderAPI uploader;
    final DownloadTask task;

    AlbumPermissionRequest(JSUploaderAPI uploader, DownloadTask task) {
        this.uploader = uploader;
        this.task = task;
    }

    @Override
    public final void run() {
        // checkSelfPermission returns 0 for a granted permission, so any other value means it must
        // be requested; from Q on no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(uploader.getActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityResultHelper.startContractForResult(
                    uploader.getActivity(),
                    new ActivityResultContracts.RequestPermission(),
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    new AlbumPermissionCallback<>(this)
            );
        } else {
            uploader.enqueueDownload(task);
        }
    }
}
