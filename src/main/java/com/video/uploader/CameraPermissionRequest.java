/*
 * Opens the media picker for an upload task when camera access is already granted; otherwise it
 * asks first, and CameraPermissionCallback then opens the picker or cancels the task.
 */
package com.video.uploader;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

final class CameraPermissionRequest implements Runnable {
    final JSUploaderAPI uploader;
    final UploadTask task;

    CameraPermissionRequest(JSUploaderAPI uploader, UploadTask task) {
        this.uploader = uploader;
        this.task = task;
    }

    @Override
    public final void run() {
        // A result of 0 means the permission is granted.
        if (ContextCompat.checkSelfPermission(uploader.getActivity(), "android.permission" +
                ".CAMERA") == 0) {
            uploader.launchPicker(task);
        } else {
            ActivityResultHelper.startContractForResult(uploader.getActivity(),
                    new ActivityResultContracts.RequestPermission(), "android.permission" +
                            ".CAMERA", new CameraPermissionCallback<>(this));
        }
    }
}
