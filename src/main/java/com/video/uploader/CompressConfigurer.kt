package com.video.uploader

import android.net.Uri
import com.forjrking.lubankt.CompressedImage
import com.forjrking.lubankt.ext.CompressResult

internal class CompressConfigurer(
    val api: JSUploaderAPI,
    val task: UploadTask,
) : (CompressResult<Uri, CompressedImage>) -> Unit {
    // Registers the compression callbacks
    fun configure(e: CompressResult<Uri, CompressedImage>) {
        // Progress is reported at the start; completion does nothing further.
        e.onStart = UploadProgressAction(this)
        e.onCompletion = NoOpAction
        e.onSuccess = CompressSuccessHandler(this)
        e.onError = CompressErrorHandler(this)
    }

    override fun invoke(e: CompressResult<Uri, CompressedImage>) = configure(e)
}
