package com.video.uploader

import androidx.annotation.Keep

/**
 * 打开链接请求对象
 */
@Keep
internal data class OpenURLRequest(val url: String)
