// Stand-in for the transcoding engine's TrackStatus (engine not served by a registry).
package com.video.transcoder.common

enum class TrackStatus(val isTranscoding: Boolean) {
    ABSENT(false), REMOVING(false), PASS_THROUGH(false), COMPRESSING(true)
}
