package com.video.uploader

/**
 * 视频转码函数引用
 */
class VideoTranscodeReference(private val api: JSUploaderAPI) : (UploadTask) -> Unit {

    /**
     * Wraps api.startTranscode as a function value for flashUpload.
     */
    override fun invoke(task: UploadTask) {
        transcodeTask(task)
    }

    /**
     * 转码任务
     */
    private fun transcodeTask(task: UploadTask) {
        api.apply {
            startTranscode(task)
        }
    }
}
