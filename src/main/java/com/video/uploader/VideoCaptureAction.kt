package com.video.uploader

import androidx.activity.result.contract.ActivityResultContracts.CaptureVideo

internal class VideoCaptureAction(
    val uploader: JSUploaderAPI,
    val task: UploadTask
): () -> Unit {
    /**
     * The source URI is set first, so the camera writes to the video URI read back later.
     */
    override fun invoke() {
        task.uploadSourceUri = uploader.createVideoUri()
        uploader.activity.startContractForResult(
            CaptureVideo(),
            task.uploadSourceUri!!, VideoResultCallback<Any?>(this)
        )
    }
}
