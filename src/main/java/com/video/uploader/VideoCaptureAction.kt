package com.video.uploader

import androidx.activity.result.CaptureVideo

internal class VideoCaptureAction(
    val uploader: JSUploaderAPI,
    val task: UploadTask
): () -> Unit {
    /**
     * The data sink is set first; the non-null assertion throws if uploadSourceUri is still null.
     */
    override fun invoke() {
        task.dataSink = uploader.getOrCreateVideoUri()
        ActivityResultHelper.launchForResult(
            uploader.activity,
            CaptureVideo(),
            task.uploadSourceUri!!, VideoResultCallback<Any?>(this)
        )
    }
}
