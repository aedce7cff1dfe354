package com.video.uploader

/**
 * 图片压缩函数引用
 */
class ImageCompressReference(private val api: JSUploaderAPI) : (UploadTask) -> Unit {

    /**
     * Wraps api.compressImage as a function value for flashUpload.
     */
    override fun invoke(task: UploadTask) {
        compressTask(task)
    }

    /**
     * 压缩图片任务
     */
    private fun compressTask(task: UploadTask) {
        api.apply {
            compressImage(task)
        }
    }
}
