package com.video.uploader

import androidx.annotation.Keep

/**
 * Kept so its field names survive shrinking and still match the JSON.
 */
@Keep
data class UploadRequest(
    val serverAddr: String,
    val userToken: String,
    val uploadType: UploadType?,
    val compressQuality: Int?
)
