/*
 * Handles a failed image compression: logs the error with the task's source file hash, then
 * reports an upload error for the task that includes the exception text.
 */
package com.video.uploader

import android.net.Uri

internal class CompressErrorHandler(
    private val ctx: CompressConfigurer
) : (Throwable, Uri?) -> Unit {
    override operator fun invoke(e: Throwable, uri: Uri?) {
        JSUploaderAPI.logger.log("Failed to compress ${ctx.task.srcFileHash}, err = $e")
        ctx.api.onUploadError(
            ctx.task.taskId,
            ctx.task.uploadType,
            "Compress src image failed: $e",
            true
        )
    }
}
