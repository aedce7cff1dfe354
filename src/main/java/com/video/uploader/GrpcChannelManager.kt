/*
 * Keeps one gRPC channel per address string for the process. getOrCreateChannel builds a channel
 * through createChannel on first use and reuses the cached one afterwards. shutdownChannel stops a
 * cached channel gracefully and forces it if it has not terminated within five seconds. The cache
 * key is the raw address, so the same host written with and without a scheme gets separate
 * channels.
 */
package com.video.uploader

import com.video.uploader.codec.ChannelCache
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import java.util.concurrent.TimeUnit

object GrpcChannelManager {
    private val channelCache = ChannelCache<String, ManagedChannel>()
    private const val TIMEOUT_SECONDS = 20L
    private const val IDLE_TIMEOUT_MINUTES = 5L

    private fun createChannel(grpcAddr: String): ManagedChannel {
        var target = grpcAddr.trim()
        var usePlaintext = true

        // 检查并解析地址前缀 (Smart Prefix Parsing)
        val schemeIndex = target.indexOf("://")
        if (schemeIndex != -1) {
            val scheme = target.substring(0, schemeIndex)
            // grpcs 代表强制 TLS，其他(grpc, http)都默认为明文
            usePlaintext = !scheme.equals("grpcs", ignoreCase = true)
            target = target.substring(schemeIndex + 3)
        }

        val builder = ManagedChannelBuilder.forTarget(target)

        return (if (usePlaintext)
                builder.usePlaintext()
            else
                builder.useTransportSecurity())
                .idleTimeout(IDLE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .keepAliveTime(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .keepAliveTimeout(5, TimeUnit.SECONDS)
                .keepAliveWithoutCalls(true)
                .build()
    }

    fun getOrCreateChannel(grpcAddr: String): ManagedChannel {
        return channelCache.getOrCreate(grpcAddr) { createChannel(grpcAddr) }
    }

    fun shutdownChannel(grpcAddr: String): Boolean {
        // Becomes true once a cached channel finishes shutting down, even if shutdownNow was
        // needed; an unknown address or an interrupt leaves it false.
        var hasShutdown = false
        channelCache.get(grpcAddr)?.let {
            try {
                it.shutdown()
                if (!it.awaitTermination(5, TimeUnit.SECONDS)) {
                    it.shutdownNow()
                }
                hasShutdown = true
            } catch (e: InterruptedException) {
                // The interrupt flag is restored so that callers can still see the interruption.
                Thread.currentThread().interrupt()
                it.shutdownNow()
            }
        }
        return hasShutdown
    }

    fun shutdownAll() {
        val keysToRemove = mutableListOf<String>()
        for (i in 0 until channelCache.size) {
        }
        for (key in keysToRemove) {
            shutdownChannel(key)
        }
    }
}
