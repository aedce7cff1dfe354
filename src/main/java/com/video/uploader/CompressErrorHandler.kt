package com.video.uploader

import android.net.Uri

internal class CompressErrorHandler(
    private val ctx: CompressConfigurer
) : (Throwable, Uri?) -> Unit {
    /**
     * Logs the source file hash and reports the failure as an upload error for this task. The uri
     * is not used.
     */
    override operator fun invoke(e: Throwable, uri: Uri?) {
        JSUploaderAPI.getLogger().log("Failed to compress ${ctx.task.getSrcFileHash()}, err = $e")
        JSUploaderAPI.reportUploadError(
            ctx.api,
            ctx.task.getTaskId(),
            ctx.task.getUploadType(),
            "Compress src image failed: $e",
            true
        )
    }
}
