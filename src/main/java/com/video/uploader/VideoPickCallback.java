package com.video.uploader;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.ra;

final class VideoPickCallback<O> implements ActivityResultCallback<Uri> {
    final MediaPickLauncher owner;

    VideoPickCallback(MediaPickLauncher launcher) {
        owner = launcher;
    }

    @Override
    public final void onActivityResult(@f.e.a.e_2 Uri uri) {
        // The pending flag is cleared on both outcomes, so a new pick can start whether or not the
        // user chose anything.
        JSUploaderAPI.getUploadPending(owner.uploader).set(false);
        if (uri != null) {
            // The task stays registered here, because the upload job still needs it after a
            // successful pick.
            UploadTask uploadTask = JSUploaderAPI.getUploadTasks(owner.uploader).get(owner.task.getTaskId());
            if (uploadTask != null) {
                uploadTask.setUploadSourceUri(uri);
                // The job runs in the activity's lifecycle scope, so it is cancelled when that
                // activity is destroyed.
                kotlinx.coroutines.l.b(LifecycleOwnerKt.getLifecycleScope(JSUploaderAPI.getActivity(owner.uploader)), ra.c(), null,
                        new PickedMediaUploadJob(uploadTask, null, this, uri), 2, null);
            }
        } else {
            // Removing the task on cancel means the callback fires at most once for this task id.
            UploadTask uploadTask = JSUploaderAPI.getUploadTasks(owner.uploader).remove(owner.task.getTaskId());
            if (uploadTask != null) {
                wendu.dsbridge.d_2<Object> callback = uploadTask.getCallback();
                if (callback != null) {
                    callback.a(JSUploaderAPI.toJsonFor(owner.uploader,
                            new UploadResponse(ResponseType.STATUS, owner.task.getTaskId(),
                            UploadStatus.CANCELED, null, null, "User cancel select video/image", null,
                            null, null, 472, null)));
                }
            }
        }
    }
}
