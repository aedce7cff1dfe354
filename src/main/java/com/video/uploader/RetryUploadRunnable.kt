package com.video.uploader

/**
 * 失败重试
 */
class RetryUploadRunnable(
    private val task: UploadTask,
    private val api: JSUploaderAPI,
    val request: CancelOrRetryUploadRequest
) {

    /**
     * 按任务的上传类型重新处理图片或视频任务
     */
    suspend fun retry() {
        // Tasks with no upload type, or with a type other than image or video, are not retried.
        task.uploadType?.let { uploadType ->
            when (uploadType) {
                // Retries go through flashUpload again, with the same references as a new pick.
                UploadType.IMAGE -> api.flashUpload(task, ImageCompressReference(api))
                UploadType.VIDEO -> api.flashUpload(task, VideoTranscodeReference(api))
                else -> {}
            }
        }
    }
}
