// Stand-in for the transcoding engine's output sink interface (engine not served by a registry).
package com.video.transcoder.sink

import android.media.MediaCodec
import android.media.MediaFormat
import com.video.transcoder.common.TrackStatus
import com.video.transcoder.common.TrackType
import java.nio.ByteBuffer

interface DataSink {
    fun setOrientation(orientation: Int)
    fun setLocation(latitude: Double, longitude: Double)
    fun setTrackStatus(type: TrackType, status: TrackStatus)
    fun setTrackFormat(type: TrackType, mediaFormat: MediaFormat)
    fun writeSample(track: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    /** Ends the output; returns where it was stored. */
    fun stop(): String?
    fun release()
}
