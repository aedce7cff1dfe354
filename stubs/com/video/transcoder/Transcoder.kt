// Stand-in for the transcoding engine's Transcoder and TranscoderOptions.Builder (engine not served by
// a registry). It does not re-encode: it hands the source's tracks through to the DataSink unchanged
// (MediaExtractor samples), delivers the requested frames (MediaMetadataRetriever) as thumbnails,
// reports progress and finishes with the URL the sink's stop() returns. Listener calls run on the
// transcoding thread.
package com.video.transcoder

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.video.transcoder.common.TrackStatus
import com.video.transcoder.common.TrackType
import com.video.transcoder.frame.DecodeRequest
import com.video.transcoder.frame.DecodedFrame
import com.video.transcoder.sink.DataSink
import com.video.transcoder.source.UriDataSource
import com.video.transcoder.strategy.DefaultAudioStrategy
import com.video.transcoder.strategy.DefaultVideoStrategy
import com.video.transcoder.validator.DefaultValidator
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object Transcoder {
    const val SUCCESS_TRANSCODED = 0

    internal val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun into(dataSink: DataSink) = TranscoderOptions.Builder(dataSink)
}

class TranscoderOptions {
    class Builder(private val sink: DataSink) {
        private val sources = mutableListOf<UriDataSource>()
        private val decodeRequests = mutableListOf<DecodeRequest>()
        private var listener: TranscodeListener? = null
        private var audioStrategy = DefaultAudioStrategy.builder().build()
        private var videoStrategy = DefaultVideoStrategy.atMost(1280).build()

        fun addDataSource(source: UriDataSource) = apply { sources.add(source) }
        fun addDecodeRequest(request: DecodeRequest) = apply { decodeRequests.add(request) }
        fun setListener(listener: TranscodeListener) = apply { this.listener = listener }
        fun setAudioTrackStrategy(strategy: DefaultAudioStrategy) = apply { audioStrategy = strategy }
        fun setVideoTrackStrategy(strategy: DefaultVideoStrategy) = apply { videoStrategy = strategy }
        fun setValidator(validator: DefaultValidator) = this

        fun transcode(): Future<Void> = Transcoder.executor.submit(Callable<Void> {
            val callback = listener!!
            try {
                sources.forEach { passThrough(it, callback) }
                callback.onProgress(1.0)
                callback.onCompleted(Transcoder.SUCCESS_TRANSCODED, sink.stop())
            } catch (e: InterruptedException) {
                callback.onCancelled()
            } catch (e: Throwable) {
                if (Thread.currentThread().isInterrupted) callback.onCancelled() else callback.onFailed(e)
            } finally {
                sink.release()
            }
            null
        })

        private fun passThrough(source: UriDataSource, callback: TranscodeListener) {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(source.context, source.uri, null)
                val types = HashMap<Int, TrackType>()
                var durationUs = 0L
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    val type = when {
                        mime.startsWith("video/") -> TrackType.VIDEO
                        mime.startsWith("audio/") -> TrackType.AUDIO
                        else -> continue
                    }
                    if (types.containsValue(type)) continue
                    types[i] = type
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = maxOf(durationUs, format.getLong(MediaFormat.KEY_DURATION))
                    }
                }
                for (type in TrackType.values()) {
                    sink.setTrackStatus(type, if (type in types.values) TrackStatus.PASS_THROUGH else TrackStatus.ABSENT)
                }
                for ((index, type) in types) {
                    val format = extractor.getTrackFormat(index)
                    if (!format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        val bitRate = if (type == TrackType.VIDEO) videoStrategy.bitRate else audioStrategy.bitRate
                        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate.toInt())
                    }
                    sink.setTrackFormat(type, format)
                    extractor.selectTrack(index)
                }
                if (TrackType.VIDEO in types.values) sendFrames(source, durationUs, callback)

                val buffer = ByteBuffer.allocateDirect(1024 * 1024)
                val info = MediaCodec.BufferInfo()
                while (true) {
                    if (Thread.interrupted()) throw InterruptedException()
                    val type = types[extractor.sampleTrackIndex] ?: break
                    buffer.clear()
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) break
                    val timeUs = extractor.sampleTime
                    info.set(0, size, timeUs, extractor.sampleFlags)
                    buffer.position(0).limit(size)
                    sink.writeSample(type, buffer, info)
                    if (durationUs > 0) callback.onProgress((timeUs.toDouble() / durationUs).coerceIn(0.0, 1.0))
                    if (!extractor.advance()) break
                }
            } finally {
                extractor.release()
            }
        }

        private fun sendFrames(source: UriDataSource, durationUs: Long, callback: TranscodeListener) {
            if (decodeRequests.isEmpty()) return
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(source.context, source.uri)
                for (request in decodeRequests) {
                    for (position in request.getChunkSizes(durationUs)) {
                        val bitmap = retriever.getFrameAtTime(position) ?: continue
                        callback.onThumbnail(DecodedFrame(request, position, bitmap))
                    }
                }
            } finally {
                retriever.release()
            }
        }
    }
}
