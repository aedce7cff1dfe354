/*
 * Names the five download states that DownloadResponse carries in its status.
 */
package com.video.uploader

import androidx.annotation.Keep

@Keep
enum class DownloadStatus {
    CREATED, DOWNLOADING, COMPLETED, FAILED, CANCELED
}
