package com.video.uploader

import androidx.lifecycle.lifecycleScope
import com.forjrking.lubankt.I
import com.video.uploader.codec.ImageEncoder
import kotlinx.coroutines.launch

internal class CompressSuccessHandler(
    private val ctx: CompressConfigurer
) : (I) -> Unit {
    /**
     * Runs after compression succeeds. The compressed result is always passed to uploadImage, even
     * when no bitmap is available for a thumbnail.
     */
    override operator fun invoke(it: I) {
        val bitmap = it.d()
        if (bitmap != null) {
            // Progress and thumbnail messages are sent only while the task is still registered
            // under its id.
            val task = JSUploaderAPI.getUploadTasks(ctx.api)[ctx.task.getTaskId()]
            if (task != null) {
                // Reports a fixed 50 percent, then sends the encoded thumbnail as a separate
                // message.
                task.getCallback().setProgressData(JSUploaderAPI.toJsonFor(ctx.api, UploadResponse(
                    type = ResponseType.PROGRESS,
                    taskId = ctx.task.getTaskId(),
                    status = UploadStatus.UPLOADING,
                    uploadType = ctx.task.getUploadType(),
                    progress = 50
                )))
                task.getCallback().setProgressData(JSUploaderAPI.toJsonFor(ctx.api, UploadResponse(
                    type = ResponseType.THUMBNAIL,
                    taskId = ctx.task.getTaskId(),
                    status = UploadStatus.UPLOADING,
                    uploadType = ctx.task.getUploadType(),
                    thumbnailUri = ImageEncoder.encode(bitmap)
                )))
            }
        }
        val activity = JSUploaderAPI.getActivity(ctx.api)
        // The upload runs on the activity's lifecycle scope, so it is cancelled if that lifecycle
        // ends.
        activity.lifecycleScope.launch {
            suspend {
                ctx.api.uploadImage(ctx.task.getTaskId(), it)
            }()
        }
    }
}
