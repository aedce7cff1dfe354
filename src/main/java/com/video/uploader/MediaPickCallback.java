/*
 * Handles the visual-media picker's result for an upload task. A chosen item is stored on the task
 * and processed off the main thread by MediaChosenHandler; no selection cancels the task and
 * reports a CANCELED status to its completion handler.
 */
package com.video.uploader;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

final class MediaPickCallback<O> implements ActivityResultCallback<Uri> {
    final MediaPickLauncher owner;

    MediaPickCallback(MediaPickLauncher launcher) {
        owner = launcher;
    }

    @Override
    public final void onActivityResult(@Nullable Uri uri) {
        // The pending flag is cleared first on both branches, since either way the picker has
        // closed.
        owner.uploader.getUploadPending().set(false);
        if (uri != null) {
            UploadTask uploadTask = owner.uploader.getUploadTasks().get(owner.task.getTaskId());
            if (uploadTask != null) {
                uploadTask.setUploadSourceUri(uri);
                // Runs on the IO dispatcher inside the activity's lifecycle scope, so the work is
                // cancelled if that lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner.uploader.getActivity()), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> new MediaChosenHandler(uploadTask, this, uri).handle(continuation));
            }
        } else {
            // A null Uri means nothing was picked.
            UploadTask uploadTask = owner.uploader.getUploadTasks().remove(owner.task.getTaskId());
            if (uploadTask != null) {
                wendu.dsbridge.CompletionHandler<Object> callback = uploadTask.getCallback();
                if (callback != null) {
                    callback.complete(JSUploaderAPIKt.toJson(
                            new UploadResponse(ResponseType.STATUS, owner.task.getTaskId(),
                            UploadStatus.CANCELED, null, null, "User cancel select video/image", null,
                            null, null)));
                }
            }
        }
    }
}
