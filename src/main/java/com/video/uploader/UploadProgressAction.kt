/*
 * When invoked, sends one progress event for the configurer's task through the task's completion
 * handler. The event carries a fixed progress value of 5 and is serialized to JSON.
 */
package com.video.uploader

internal class UploadProgressAction(
    private val context: CompressConfigurer
) : () -> Unit {
     override fun invoke() {
        context.task.callback.setProgressData(
            (
                UploadResponse(
                    ResponseType.PROGRESS,
                    context.task.taskId,
                    UploadStatus.UPLOADING,
                    uploadType = context.task.uploadType,
                    progress = 5
                )
            ).toJson()
        )
    }
}
