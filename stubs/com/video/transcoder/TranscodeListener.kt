// Stand-in for the transcoding engine's listener interface (engine not served by a registry).
package com.video.transcoder

import com.video.transcoder.frame.DecodedFrame

interface TranscodeListener {
    fun onProgress(fraction: Double)
    fun onCompleted(code: Int, url: String?)
    fun onCancelled()
    fun onFailed(exception: Throwable)
    fun onThumbnail(thumbnail: DecodedFrame)
}
