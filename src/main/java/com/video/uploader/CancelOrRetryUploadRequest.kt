/*
 * Identifies, by task ID, which upload to cancel or retry.
 */
package com.video.uploader

import androidx.annotation.Keep

@Keep
data class CancelOrRetryUploadRequest(
    val taskId: String
)
