package com.video.transcoder.timestamp

import com.video.transcoder.internal.utils.PerTypeStore
import com.video.transcoder.internal.utils.StoreFactory
import com.video.transcoder.common.TrackType

/**
 * Per-type monotonic timestamp tracker.
 *
 * Tracks the last timestamp emitted for each [TrackType] independently and
 * guarantees that the value returned for that type is strictly greater than
 * the previous one.
 */
class TimestampTracker : TimestampSource {

    /**
     * Long.MIN_VALUE marks a type that has not emitted yet, so the first candidate passes
     * unchanged.
     */
    private val lastByType: PerTypeStore<Long> = StoreFactory.create(
        Long.MIN_VALUE,
        Long.MIN_VALUE
    )

    /**
     * Stores the returned value, so the next call for this type compares against what was emitted,
     * not what was asked.
     */
    override fun nextTimestamp(type: TrackType, candidate: Long): Long {
        val result = clampMonotonic(lastByType.get(type), candidate)
        lastByType.set(type, result)
        return result
    }

    private fun clampMonotonic(last: Long, candidate: Long): Long {
        if (last == Long.MIN_VALUE) return candidate
        // A candidate at or below last is raised to last + 1; with last 100, candidate 90 gives
        // 101.
        return if (candidate.coerceAtLeast(last + 1L) == candidate) candidate
        else last + 1L
    }
}
