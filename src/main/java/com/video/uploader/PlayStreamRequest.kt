package com.video.uploader

import androidx.annotation.Keep

/**
 * 播放内容请求对象
 */
@Keep
internal data class PlayStreamRequest(val url: String)
