/*
 * Adapts compressImage into a function reference that takes an UploadTask.
 */
package com.video.uploader

internal class CompressTaskReference(private val owner: JSUploaderAPI) {

    fun compressTask(task: UploadTask) {
        owner.compressImage(task)
    }
}
