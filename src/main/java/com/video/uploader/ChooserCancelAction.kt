/*
 * Runs when the user cancels the media chooser: it clears the api's uploadPending flag and, if the
 * task is still registered under its taskId, completes that registered task's callback with a
 * CANCELED status and the message "User cancel selected".
 */
package com.video.uploader

/**
 * 用户取消选择媒体后处理
 */
class ChooserCancelAction(
    private val api: JSUploaderAPI,
    private val task: UploadTask
) : () -> Unit {

    override fun invoke() {
        cancelUpload()
    }

    /**
     * 通知任务已取消
     */
    private fun cancelUpload() {
        // Cleared whether or not the task is still registered below.
        api.uploadPending.set(false)
        // If the task is missing or its callback is null, no response is sent.
        api.uploadTasks[task.taskId]?.let {
            it.callback?.complete(
                UploadResponse(
                    ResponseType.STATUS,
                    task.taskId,
                    UploadStatus.CANCELED,
                    null,
                    null,
                    "User cancel selected",
                    null,
                    null,
                    null
                ).toJson()
            )
        }
    }
}
