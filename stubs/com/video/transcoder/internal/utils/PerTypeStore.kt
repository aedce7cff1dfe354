// Stand-in for the transcoding engine's per-track value store (engine not served by a registry).
package com.video.transcoder.internal.utils

import com.video.transcoder.common.TrackType

class PerTypeStore<T>(private var video: T, private var audio: T) {
    operator fun get(type: TrackType): T = if (type == TrackType.VIDEO) video else audio

    fun require(type: TrackType): T & Any = get(type) ?: throw IllegalStateException("No value for $type")

    operator fun set(type: TrackType, value: T) {
        if (type == TrackType.VIDEO) video = value else audio = value
    }
}

object StoreFactory {
    @JvmStatic
    fun <T> of(value: T): PerTypeStore<T> = PerTypeStore(value, value)

    @JvmStatic
    fun <T> create(video: T, audio: T): PerTypeStore<T> = PerTypeStore(video, audio)
}
