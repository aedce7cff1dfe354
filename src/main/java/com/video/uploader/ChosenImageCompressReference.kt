package com.video.uploader

/**
 *  选中图片后的压缩函数引用
 */
class ChosenImageCompressReference(private val api: JSUploaderAPI) : (UploadTask) -> Unit {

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
