/*
 * Receives the answer to the storage permission prompt raised by AlbumPermissionRequest and
 * settles the download it was raised for. It reaches the uploader and task through the owning
 * request, and keys the uploader's download-task map by the task's URL.
 */
package com.video.uploader;

import androidx.activity.result.ActivityResultCallback;

final class AlbumPermissionCallback<O> implements ActivityResultCallback {
    final AlbumPermissionRequest owner;

    AlbumPermissionCallback(AlbumPermissionRequest request) {
        owner = request;
    }

    @Override
    public void onActivityResult(Object o) {
        onPermissionResult((Boolean) o);
    }

    public final void onPermissionResult(boolean granted) {
        if (granted) {
            // Looks the task up again instead of using owner.task, so a download removed from the
            // map while the prompt was open is not restarted.
            DownloadTask repoTask = owner.uploader.getDownloadTasks().get(owner.task.getUrl());
            if (repoTask != null) {
                owner.uploader.enqueueDownload(repoTask);
            }
        } else {
            // Removing the entry ends the download, and the CANCELED status is sent only when a
            // completion handler is attached.
            DownloadTask repoTask = owner.uploader.getDownloadTasks().remove(owner.task.getUrl());
            if (repoTask != null) {
                wendu.dsbridge.CompletionHandler<Object> callback = repoTask.getCallback();
                if (callback != null) {
                    callback.complete(JSUploaderAPIKt.toJson(
                            new DownloadResponse(
                                    ResponseType.STATUS,
                                    owner.task.getUrl(),
                                    DownloadStatus.CANCELED,
                                    "User refused to allow album access!",
                                    null, null, null)));
                }
            }
        }
    }
}
