// Stand-in for the transcoding engine's TrackType (engine not served by a registry).
package com.video.transcoder.common

enum class TrackType { VIDEO, AUDIO }
