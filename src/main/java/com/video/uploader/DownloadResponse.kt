/*
 * Reports a download's state, keyed by URL; error, progress and sizes default to null when
 * omitted.
 */
package com.video.uploader

import androidx.annotation.Keep

@Keep
data class DownloadResponse(
    val type: ResponseType,
    val url: String,
    val status: DownloadStatus,
    val error: String? = null,
    val progress: Int? = null,
    val totalSize: Long? = null,
    val downloadedSize: Long? = null
)
