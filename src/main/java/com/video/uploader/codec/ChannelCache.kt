package com.video.uploader.codec

import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe keyed store shared by the page's calls and the upload/download threads.
 */
class ChannelCache<K : Any, V : Any> {
    /**
     * ConcurrentHashMap takes no null keys or values, hence the K : Any and V : Any bounds.
     */
    private val entries = ConcurrentHashMap<K, V>()

    /**
     * This is a snapshot, and other threads may change it right after.
     */
    val size: Int
        get() = entries.size

    operator fun get(key: K): V? = entries[key]

    fun put(key: K, value: V) {
        entries[key] = value
    }

    /**
     * It returns the removed value, or null when absent, so of two racing removes only one gets
     * the value.
     */
    fun remove(key: K): V? = entries.remove(key)

    // Creates the value once per key, even when two threads ask at the same time
    fun getOrCreate(key: K, create: () -> V): V = entries.computeIfAbsent(key) { create() }
}
