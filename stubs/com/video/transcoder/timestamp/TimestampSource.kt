// Stand-in for the transcoding engine's timestamp source interface (engine not served by a registry).
package com.video.transcoder.timestamp

import com.video.transcoder.common.TrackType

interface TimestampSource {
    fun nextTimestamp(type: TrackType, candidate: Long): Long
}
