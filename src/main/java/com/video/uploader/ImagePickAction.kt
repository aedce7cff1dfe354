package com.video.uploader

import androidx.activity.result.contract.ActivityResultContracts

internal class ImagePickAction(
    val uploader: JSUploaderAPI,
    val task: UploadTask
): () -> Unit {
    /**
     * Sets the data sink before launch, so the camera writes to the chosen image URI.
     */
    override fun invoke() {
        task.dataSink = uploader.getOrCreateImageUri()
        ActivityResultHelper.launchForResult(
            uploader.activity,
            ActivityResultContracts.TakePicture(),
            task.uploadSourceUri, ImageResultCallback<Any?>(this)
        )
    }
}
