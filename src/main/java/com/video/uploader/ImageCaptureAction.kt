package com.video.uploader

import androidx.activity.result.contract.ActivityResultContracts

internal class ImageCaptureAction(
    val uploader: JSUploaderAPI,
    val task: UploadTask
): () -> Unit {
    /**
     * Sets the source URI before launch, so the camera writes to the image URI read back later.
     */
    override fun invoke() {
        task.uploadSourceUri = uploader.createImageUri()
        // TakePicture writes into the given Uri. ImageResultCallback is handed this action, and
        // through it the task and the uploader.
        uploader.activity.startContractForResult(
            ActivityResultContracts.TakePicture(),
            task.uploadSourceUri!!, ImageResultCallback<Any?>(this)
        )
    }
}
