/*
 * Holds one decoded bitmap with its timestamp and originating request.
 */
package com.video.transcoder.frame

import android.graphics.Bitmap

class DecodedFrame(
    val request: DecodeRequest,
    val timestamp: Long,
    val bitmap: Bitmap
)
