/*
 * Names the download to cancel by its URL; @Keep guards against shrinking.
 */
package com.video.uploader

import androidx.annotation.Keep

@Keep
data class CancelDownloadRequest(
    val url: String
)
