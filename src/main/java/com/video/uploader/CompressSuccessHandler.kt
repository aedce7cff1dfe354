/*
 * After a successful compression, reports 50 percent progress and a thumbnail of the compressed
 * bytes to the task's callback, then starts uploading the compressed image in the activity's
 * lifecycle scope.
 */
package com.video.uploader

import androidx.lifecycle.lifecycleScope
import com.forjrking.lubankt.CompressedImage
import com.video.uploader.codec.ImageEncoder
import kotlinx.coroutines.launch

internal class CompressSuccessHandler(
    private val ctx: CompressConfigurer
) : (CompressedImage) -> Unit {
    override operator fun invoke(it: CompressedImage) {
        val bitmap = it.bytes
        if (bitmap != null) {
            // Progress and thumbnail are sent only while the task is still registered, and null
            // bytes or a missing task skip them, but the upload below starts anyway.
            val task = ctx.api.uploadTasks[ctx.task.taskId]
            if (task != null) {
                task.callback.setProgressData(UploadResponse(
                    type = ResponseType.PROGRESS,
                    taskId = ctx.task.taskId,
                    status = UploadStatus.UPLOADING,
                    uploadType = ctx.task.uploadType,
                    progress = 50
                ).toJson())
                task.callback.setProgressData(UploadResponse(
                    type = ResponseType.THUMBNAIL,
                    taskId = ctx.task.taskId,
                    status = UploadStatus.UPLOADING,
                    uploadType = ctx.task.uploadType,
                    thumbnail = ImageEncoder.encode(bitmap)
                ).toJson())
            }
        }
        val activity = ctx.api.activity
        // Being tied to the activity lifecycle, the upload coroutine is cancelled when that
        // lifecycle is destroyed.
        activity.lifecycleScope.launch {
            suspend {
                ctx.api.uploadImage(ctx.task.taskId, it)
            }()
        }
    }
}
