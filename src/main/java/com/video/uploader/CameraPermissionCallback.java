package com.video.uploader;

import androidx.activity.result.ActivityResultCallback;

final class CameraPermissionCallback<O> implements ActivityResultCallback {
    final CameraPermissionRequest owner;

    CameraPermissionCallback(CameraPermissionRequest request) {
        owner = request;
    }

    @Override
    public void onActivityResult(Object o) {
        onPermissionResult((Boolean) o);
    }

    /**
     * Denial ends the task with a CANCELED status. Grant moves straight on to the picker, so the
     * pending flag stays set.
     */
    public final void onPermissionResult(boolean granted) {
        if (granted) {
            // The task is looked up again by id, because it may have been removed while the
            // permission dialog was showing.
            UploadTask uploadTask = JSUploaderAPI.getUploadTasks(owner.uploader).get(owner.task.getTaskId());
            if (uploadTask != null) {
                JSUploaderAPI.launchPickerFor(owner.uploader, uploadTask);
            }
        } else {
            // The pending flag is cleared before the JS callback fires, so JS can start another
            // upload in response.
            JSUploaderAPI.getUploadPending(owner.uploader).set(false);
            UploadTask uploadTask = JSUploaderAPI.getUploadTasks(owner.uploader).remove(owner.task.getTaskId());
            if (uploadTask != null) {
                wendu.dsbridge.d_2<Object> callback = uploadTask.getCallback();
                if (callback != null) {
                    callback.a(JSUploaderAPI.toJsonFor(owner.uploader,
                            new UploadResponse(ResponseType.STATUS, owner.task.getTaskId(),
                            UploadStatus.CANCELED, null, null, "User refused to allow camera access!",
                            null, null, null, 472, null)));
                }
            }
        }
    }
}
