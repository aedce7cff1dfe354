/*
 * Asks to download a URL into filename, with optional extra headers passed as one string.
 */
package com.video.uploader

import androidx.annotation.Keep

@Keep
data class DownloadRequest(
    val url: String,
    val filename: String,
    val extraHeaders: String?
)
