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
     * pending flag stays set; a task cancelled meanwhile clears it, as no picker follows.
     */
    public final void onPermissionResult(boolean granted) {
        if (granted) {
            // The task is looked up again by id, because it may have been removed while the
            // permission dialog was showing.
            UploadTask uploadTask = owner.uploader.getUploadTasks().get(owner.task.getTaskId());
            if (uploadTask != null) {
                owner.uploader.launchPicker(uploadTask);
            } else {
                owner.uploader.getUploadPending().set(false);
            }
        } else {
            // The pending flag is cleared before the JS callback fires, so JS can start another
            // upload in response.
            owner.uploader.getUploadPending().set(false);
            UploadTask uploadTask = owner.uploader.getUploadTasks().remove(owner.task.getTaskId());
            if (uploadTask != null) {
                wendu.dsbridge.CompletionHandler<Object> callback = uploadTask.getCallback();
                if (callback != null) {
                    callback.complete(JSUploaderAPIKt.toJson(
                            new UploadResponse(ResponseType.STATUS, owner.task.getTaskId(),
                            UploadStatus.CANCELED, null, null, "User refused to allow camera access!",
                            null, null, null)));
                }
            }
        }
    }
}
