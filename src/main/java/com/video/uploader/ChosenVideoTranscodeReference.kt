package com.video.uploader

/**
 * 选中视频后的转码函数引用
 */
class ChosenVideoTranscodeReference(private val api: JSUploaderAPI) : (UploadTask) -> Unit {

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
