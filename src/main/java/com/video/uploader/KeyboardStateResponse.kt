package com.video.uploader

import androidx.annotation.Keep

/**
 * 键盘状态响应对象
 */
@Keep
internal data class KeyboardStateResponse(val visible: Boolean, val height: Int)
