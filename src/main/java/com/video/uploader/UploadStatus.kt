package com.video.uploader

import androidx.annotation.Keep

/**
 * States reported for a task; TranscodeCallback sends the last four.
 */
@Keep
enum class UploadStatus {

    CREATED,

    CHOSEN,

    UPLOADING,

    COMPLETED,

    FAILED,

    CANCELED
}
