/*
 * Response kinds; STATUS carries the chosen and canceled notices.
 */
package com.video.uploader

import androidx.annotation.Keep

/**
 * 上传相关的响应类型
 */
@Keep
enum class ResponseType {
    STATUS,
    THUMBNAIL,
    PROGRESS
}
