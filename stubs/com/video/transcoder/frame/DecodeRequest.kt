// Stand-in for the transcoding engine's frame request interface (engine not served by a registry):
// the positions (microseconds) at which frames of the source are wanted.
package com.video.transcoder.frame

interface DecodeRequest {
    fun getChunkSizes(videoDuration: Long): List<Long>
}
