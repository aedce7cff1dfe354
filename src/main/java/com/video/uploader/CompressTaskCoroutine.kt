/*
 * Hands the task to the owner's uploader via flashUpload, with a compressTask reference bound to
 * that same uploader as the compression step.
 */
package com.video.uploader

import kotlinx.coroutines.CoroutineScope

internal class CompressTaskCoroutine(
    private val task: UploadTask,
    private val context: ImageResultCallback<*>,
) {
    suspend fun run(scope: CoroutineScope) {

        with(context.owner.uploader) {
            flashUpload(task, CompressTaskReference(this)::compressTask)
        }
    }

}
