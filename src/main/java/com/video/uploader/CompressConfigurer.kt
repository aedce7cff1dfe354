package com.video.uploader

import android.net.Uri
import com.forjrking.lubankt.I
import com.forjrking.lubankt.ext.e_2

internal class CompressConfigurer(
    val api: JSUploaderAPI,
    val task: UploadTask,
) : (e_2<Uri, I>) -> Unit {
    // Registers the compression callbacks
    fun configure(e: e_2<Uri, I>) {
        // Progress is registered through b. The other three actions all go through a, in this
        // order.
        e.b(UploadProgressAction(this))
        e.a(NoOpAction)
        e.a(CompressSuccessHandler(this))
        e.a(CompressErrorHandler(this))
    }

    override fun invoke(e: e_2<Uri, I>) = configure(e)
}
