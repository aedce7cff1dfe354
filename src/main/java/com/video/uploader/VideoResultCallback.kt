/*
 * Handles the camera's capture-video result for a VideoCaptureAction. On success it finds the task
 * by ID, marks it VIDEO, reports CHOSEN and calls flashUpload with startTranscode on the IO
 * dispatcher in the activity's lifecycle scope. On failure or cancel it removes the task and
 * completes its callback with CANCELED.
 */
package com.video.uploader

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class VideoResultCallback<O>(private val owner: VideoCaptureAction): ActivityResultCallback<Boolean> {
    override fun onActivityResult(success: Boolean) {
        // Cleared first, so the pending flag resets whichever way the capture ends.
        owner.uploader.uploadPending.set(false)
        if(success) {
            // Fetched by ID from uploadTasks; if the task is gone, the null skips reporting and
            // upload entirely.
            val uploadTask = owner.uploader.uploadTasks[owner.task.taskId]
            uploadTask?.apply {
                uploadType = UploadType.VIDEO
                // CHOSEN is reported through setProgressData before upload and transcode begin.
                callback.setProgressData(
                    UploadResponse(
                        type = ResponseType.STATUS,
                        taskId = taskId,
                        status = UploadStatus.CHOSEN,
                        uploadType = uploadType
                    ).toJson()
                )
                owner.uploader.activity.lifecycleScope.launch(Dispatchers.IO) {
                    // Passes the task plus startTranscode as a function reference, running on the
                    // IO dispatcher instead of the main thread.
                    owner.uploader.flashUpload(this@apply, owner.uploader::startTranscode)
                }
            }
        } else {
            // Cancel removes the task and reports CANCELED through complete, so no later result
            // reaches it.
            owner.uploader.uploadTasks.remove(owner.task.taskId)?.callback?.complete(
                UploadResponse(
                    type = ResponseType.STATUS,
                    taskId = owner.task.taskId,
                    status = UploadStatus.CANCELED,
                    uploadType = UploadType.VIDEO,
                    error = "User cancel capture video"
                ).toJson()
            )
        }
    }
}
