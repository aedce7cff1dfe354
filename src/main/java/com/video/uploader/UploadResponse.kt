package com.video.uploader

import androidx.annotation.Keep

/**
 * Message for one task event; unset fields stay null, except canRetry, which defaults to false.
 */
@Keep
data class UploadResponse(
    val type: ResponseType,
    val taskId: String,
    val status: UploadStatus,
    val canRetry: Boolean? = false,
    val uploadType: UploadType? = null,
    val error: String? = null,
    val url: String? = null,
    val thumbnail: String? = null,
    val progress: Int? = null
)
