/*
 * Streams a transcoder's output to a remote muxer over one gRPC upload call, acting as the
 * transcoder's data sink. The constructor opens the call and sends the output name first. Track
 * formats and metadata are sent as they arrive, while samples written before both tracks are ready
 * are copied into a shared direct buffer, at most 200 at a time under a semaphore. Once both
 * tracks are ready, setTrackFormat sends a start mark and replays the queue through writeSample.
 * stop sends an end mark and waits on a two-count latch that the response observer also counts
 * down, then returns the server's URL.
 */
package com.video.uploader.callback;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.video.transcoder.internal.utils.Logger;
import com.video.transcoder.internal.utils.PerTypeStore;
import com.video.transcoder.internal.utils.StoreFactory;
import com.video.transcoder.common.TrackStatus;
import com.video.transcoder.common.TrackType;
import com.video.transcoder.sink.DataSink;
import com.video.transcoder.sink.DefaultDataSink;
import com.video.transcoder.timestamp.TimestampSource;
import com.video.transcoder.timestamp.TimestampTracker;
import com.video.uploader.TaskTokenCredentials;
import com.video.uploader.codec.DeadlineInterceptor;

import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.stub.StreamObserver;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import network.muxer.api.NetworkMuxerServiceGrpc;
import network.muxer.api.Payload;

public class GrpcDataSink implements DataSink {
    static final Logger LOG = new Logger(GrpcDataSink.class.getSimpleName());
    /**
     * Maximum number of samples queued before start; each queued sample holds one permit of
     * queueSlots until flushPending releases it.
     */
    private static final int QUEUE_CAPACITY = 200;
    /**
     * How long enqueue waits for a free permit before failing the write.
     */
    private static final long ACQUIRE_TIMEOUT_MS = 5000L;
    /**
     * Counted down once by stop after the end mark is sent and once by the response observer when
     * the final reply or error arrives; cancel drains it so stop cannot stay blocked.
     */
    final CountDownLatch done;
    private final PerTypeStore<TrackStatus> trackStatuses;
    private final PerTypeStore<MediaFormat> trackFormats;
    /**
     * True once the start mark is sent; while false, writeSample queues samples instead of sending
     * them, and the observer resets it on a stream error.
     */
    boolean started;
    private final List<DefaultDataSink.QueuedSample> pendingSamples;
    private final TimestampSource timestampAdjuster;
    private ByteBuffer buffer;
    /**
     * Final server reply, set by the observer and read by stop after the latch opens.
     */
    Payload.UploadPayloadResponse response;
    /**
     * Set by the observer for an error or non-success reply that arrives before stop; writeSample
     * and the metadata setters rethrow it.
     */
    RuntimeException failure;
    private StreamObserver<Payload.PayloadUnit> requestStream;
    /**
     * Volatile, so a cancel on one thread is seen by a thread that is writing samples.
     */
    private volatile boolean cancelled;
    private final Semaphore queueSlots;

    public GrpcDataSink(@NonNull Channel channel, @NonNull String userToken, @NonNull String taskId, @NonNull String name, @NonNull String srcHash, @NonNull long grpcDeadline) {
        this.done = new CountDownLatch(2);
        this.trackStatuses = StoreFactory.of(null);
        this.trackFormats = StoreFactory.of(null);
        this.started = false;
        this.pendingSamples = new ArrayList();
        this.timestampAdjuster = new TimestampTracker();
        this.cancelled = false;
        this.queueSlots = new Semaphore(QUEUE_CAPACITY);
        
        UploadResponseObserver responseObserver = new UploadResponseObserver(this);
        // Every request carries the user token and task id as call credentials, and the
        // interceptor cancels the call if neither headers nor a close arrive within grpcDeadline
        // seconds.
        NetworkMuxerServiceGrpc.NetworkMuxerServiceStub stub = NetworkMuxerServiceGrpc.newStub(channel).withCallCredentials(new TaskTokenCredentials(userToken, taskId));
        this.requestStream = stub.withInterceptors(new ClientInterceptor[]{new DeadlineInterceptor(grpcDeadline, TimeUnit.SECONDS)}).uploadVideoPayload(responseObserver);
        // The output name and source hash go out before any format, start mark or sample.
        this.requestStream.onNext(Payload.PayloadUnit.newBuilder()
                .setType(Payload.PayloadType.Meta_OutputName)
                .setOutputName(name)
                .setSrcFileHash(srcHash)
                .build());
    }

    /**
     * Copies one sample into the shared queue buffer and records its track and timing; the
     * caller's buffer has its limit and position moved to the sample's range and is read to that
     * limit. With 200 samples queued and no start, the next call waits the full timeout and then
     * fails.
     */
    private void enqueue(@NonNull TrackType track, @NonNull ByteBuffer buffer, @NonNull MediaCodec.BufferInfo info) {
        try {
            if (!queueSlots.tryAcquire(ACQUIRE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                String errorMsg = "Backpressure timeout: Failed to acquire queue capacity within " 
                    + ACQUIRE_TIMEOUT_MS + "ms. Queue size: " + pendingSamples.size() + "/" + QUEUE_CAPACITY + ". "
                    + "This indicates the network upload is significantly slower than encoding.";
                LOG.error(errorMsg);
                throw new RuntimeException(errorMsg);
            }

            // A cancel during the wait frees all permits so tryAcquire returns; the permit just
            // taken is given back before failing.
            if (cancelled) {
                queueSlots.release();
                throw new RuntimeException("Upload cancelled");
            }

            if (this.buffer == null) {
                // All queued samples share one direct buffer, 256 KiB at first; samples totaling more
                // than that move it into a buffer twice as large, or as large as they need.
                this.buffer = ByteBuffer.allocateDirect(256 * 1024).order(ByteOrder.nativeOrder());
            }
            // Example: capacity 262144 at position 250000 with a 20000-byte sample leaves 12144
            // remaining, so a buffer of max(524288, 270000) = 524288 bytes is made and the 250000
            // queued bytes are copied to its start.
            if (this.buffer.remaining() < info.size) {
                ByteBuffer grown = ByteBuffer.allocateDirect(Math.max(2 * this.buffer.capacity(), this.buffer.position() + info.size)).order(ByteOrder.nativeOrder());
                ((Buffer) this.buffer).flip();
                // The flip above lets put copy the queued bytes from zero, leaving grown
                // positioned right after them.
                this.buffer = grown.put(this.buffer);
            }
            
            LOG.verbose("enqueue(" + track + "): offset=" + info.offset 
                + "\trealOffset=" + buffer.position() + "\tsize=" + info.size 
                + "\trealSize=" + buffer.remaining() + "\tavailable=" + this.buffer.remaining() 
                + "\ttotal=" + this.buffer.capacity() + "\tqueueSize=" + pendingSamples.size()
                + "\tavailablePermits=" + queueSlots.availablePermits());
            
            ((Buffer) buffer).limit(info.offset + info.size);
            ((Buffer) buffer).position(info.offset);
            // Samples are appended at the current position, so they sit back to back in write
            // order.
            this.buffer.put(buffer);
            // The QueuedSample keeps the size, time and flags that flushPending later uses to
            // slice the buffer.
            pendingSamples.add(new DefaultDataSink.QueuedSample(track, info));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Enqueue interrupted", e);
        }
    }

    /**
     * Replays queued samples in order through writeSample, then returns their permits and drops
     * the buffer so the next enqueue allocates a fresh one.
     */
    private void flushPending() {
        if (pendingSamples.isEmpty()) {
            return;
        }

        ((Buffer) buffer).flip();
        // After the flip the limit equals the total queued bytes and reading starts at zero.
        int sampleCount = pendingSamples.size();
        
        LOG.info("Output format determined, writing pending data into the muxer."
                + " samples:" + sampleCount
                + " bytes:" + buffer.limit());
        
        int queueOffset = 0;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        
        // writeSample reads each sample from the buffer's current position, which advances by that
        // sample's size and so stays equal to queueOffset; sizes 100 and 40 are read from 0 to 100
        // and 100 to 140.
        for (DefaultDataSink.QueuedSample pendingSample : pendingSamples) {
            bufferInfo.set(queueOffset, pendingSample.size, pendingSample.timeUs, pendingSample.flags);
            writeSample(pendingSample.trackType, buffer, bufferInfo);
            queueOffset += pendingSample.size;
        }

        // Permits come back only after every queued sample has been sent.
        queueSlots.release(sampleCount);
        LOG.verbose("Released " + sampleCount + " permits after draining queue. "
            + "Available permits: " + queueSlots.availablePermits());

        pendingSamples.clear();
        buffer = null;
    }

    /**
     * Must be the last call on the sink: it nulls requestStream, which every send uses.
     */
    @Override
    public void release() {
        LOG.info("Releasing GrpcDataSink resources");
        
        pendingSamples.clear();
        if (buffer != null) {
            ((Buffer) buffer).clear();
            buffer = null;
        }
        // A stream neither stopped nor cancelled is failed here, so the call does not stay open.
        if (requestStream != null && done.getCount() > 0) {
            requestStream.onError(new RuntimeException("Upload released before stop"));
        }
        requestStream = null;
    }

    /**
     * Sends the end mark and half-closes the call, then blocks until the observer records the
     * final reply. Returns the URL only for Server_Success; otherwise it throws with the server
     * message, or "Unknown error" when no reply was stored, as when cancel drains the latch during
     * the wait.
     */
    @Override
    public String stop() {
        if (cancelled) {
            throw new RuntimeException("Upload has been cancelled");
        }

        requestStream.onNext(Payload.PayloadUnit.newBuilder().setType(Payload.PayloadType.Mark_End).build());
        requestStream.onCompleted();
        started = false;

        // Takes the count from 2 to 1, which tells the observer that its next non-keep-alive reply
        // is the final one.
        done.countDown();
        
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Upload interrupted", e);
        }
        
        if (response == null || response.getCode() != Payload.ServerCode.Server_Success) {
            throw new RuntimeException(response != null ? response.getMsg() : "Unknown error");
        }

        return response.getUrl();
    }

    @Override
    public void setOrientation(int orientation) {
        // Each metadata send first rethrows any failure the observer recorded.
        if (failure != null) {
            throw failure;
        } else {
            requestStream.onNext(Payload.PayloadUnit.newBuilder().setType(Payload.PayloadType.Meta_Orientation)
                    .setOrientation(orientation).build());
        }
    }

    /**
     * Sent as a thumbnail unit whose frame is marked as a video track; the array is copied into
     * the message.
     */
    public void sendThumbnail(byte[] thumbnail) {
        if (failure != null) {
            throw failure;
        } else {
            requestStream.onNext(Payload.PayloadUnit.newBuilder().setType(Payload.PayloadType.Payload_Thumbnail)
                    .setFrame(Payload.PayloadFrame.newBuilder().setType(Payload.TrackType.Track_Video)
                            .setBuffer(ByteString.copyFrom(thumbnail))).build());
        }
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        if (failure != null) {
            throw failure;
        } else {
            requestStream.onNext(Payload.PayloadUnit.newBuilder().setType(Payload.PayloadType.Meta_Location)
                    .setLocation(Payload.Location.newBuilder().setLatitude(latitude).setLongtitude(longitude)).build());
        }
    }

    @Override
    public void setTrackStatus(@NonNull TrackType type, @NonNull TrackStatus status) {
        if (failure != null) {
            throw failure;
        }

        trackStatuses.set(type, status);
        LOG.info("setTrackStatus called = " + type + ", status = " + status);
    }

    /**
     * Forwards the track's format on every call; the first call that finds both tracks ready also
     * sends the start mark and flushes the queue.
     */
    @Override
    public void setTrackFormat(@NonNull TrackType type, @NonNull MediaFormat mediaFormat) {
        if (failure != null) {
            throw failure;
        }

        trackFormats.set(type, mediaFormat);
        
        Payload.TrackFormat.Builder builder = Payload.TrackFormat.newBuilder()
                .setType(type == TrackType.VIDEO ? Payload.TrackType.Track_Video : Payload.TrackType.Track_Audio)
                .setMime(mediaFormat.getString("mime"))
                .setBitrate(mediaFormat.getInteger("bitrate"));
        
        if (type == TrackType.AUDIO) {
            builder.setSampleRate(mediaFormat.getInteger("sample-rate"))
                    .setChannelCount(mediaFormat.getInteger("channel-count"));
            if (mediaFormat.containsKey("channel-mask")) {
                builder.setChannelMask(mediaFormat.getInteger("channel-mask"));
            }

            if (mediaFormat.containsKey("csd-0")) {
                ByteBuffer csd0 = mediaFormat.getByteBuffer("csd-0");
                if (csd0 != null) {
                    builder.setCsd0(ByteString.copyFrom(csd0));
                }
            }
        } else {
            builder.setWidth(mediaFormat.getInteger("width"))
                    .setHeight(mediaFormat.getInteger("height"));
            if (mediaFormat.containsKey("csd-0")) {
                ByteBuffer csd0 = mediaFormat.getByteBuffer("csd-0");
                if (csd0 != null) {
                    builder.setCsd0(ByteString.copyFrom(csd0));
                }
            }

            if (mediaFormat.containsKey("csd-1")) {
                ByteBuffer csd1 = mediaFormat.getByteBuffer("csd-1");
                if (csd1 != null) {
                    builder.setCsd1(ByteString.copyFrom(csd1));
                }
            }
        }

        requestStream.onNext(Payload.PayloadUnit.newBuilder()
                .setType(Payload.PayloadType.Meta_TrackFormat)
                .setFormat(builder)
                .build());
        
        // After the start mark, later formats are only forwarded.
        if (started) {
            return;
        }

        // Readiness comes from the statuses of both tracks, set through setTrackStatus, and from
        // whichever formats have arrived.
        boolean videoTranscoding = this.trackStatuses.require(TrackType.VIDEO).isTranscoding();
        boolean audioTranscoding = this.trackStatuses.require(TrackType.AUDIO).isTranscoding();
        MediaFormat videoFormat = this.trackFormats.get(TrackType.VIDEO);
        MediaFormat audioFormat = this.trackFormats.get(TrackType.AUDIO);
        
        // A track is ready once it has an output format or is not being transcoded.
        boolean videoReady = videoFormat != null || !videoTranscoding;
        boolean audioReady = audioFormat != null || !audioTranscoding;

        // Example: with the video format just set and the audio status not transcoding, both are
        // ready and start is sent now; with audio transcoding but no audio format yet, samples
        // keep queuing.
        if (videoReady && audioReady) {
            requestStream.onNext(Payload.PayloadUnit.newBuilder().setType(Payload.PayloadType.Mark_Start).build());
            // started is set before the flush so the replayed writeSample calls send rather than
            // queue again.
            started = true;
            flushPending();
        }
    }

    /**
     * Marks the sink cancelled, frees every permit so a blocked enqueue wakes and fails, fails the
     * call and opens the latch so stop does not wait. With 150 permits free, 50 are held, so 50
     * are released.
     */
    public void cancel() {
        LOG.info("Cancelling upload operation");
        cancelled = true;

        int availablePermits = queueSlots.availablePermits();
        if (availablePermits < QUEUE_CAPACITY) {
            int permitsToRelease = QUEUE_CAPACITY - availablePermits;
            queueSlots.release(permitsToRelease);
            LOG.verbose("Released " + permitsToRelease + " permits during cancel");
        }
        
        try {
            if (requestStream != null) {
                // Errors from failing the stream are logged rather than thrown, so the latch below
                // is still drained.
                requestStream.onError(new RuntimeException("Upload cancelled by user"));
            }
        } catch (Exception e) {
            LOG.error("Error during cancel", e);
        }

        // Drains whatever count remains, whether or not stop has already taken one.
        while (done.getCount() > 0) {
            done.countDown();
        }
    }

    /**
     * Queues the sample before start, and after start sends it as one frame unit. A nonzero
     * timestamp goes through timestampAdjuster and is written back into the caller's bufferInfo; a
     * zero timestamp is sent unchanged.
     */
    @Override
    public void writeSample(@NonNull TrackType track, @NonNull ByteBuffer byteBuffer, @NonNull MediaCodec.BufferInfo bufferInfo) {
        if (cancelled) {
            throw new RuntimeException("Upload has been cancelled");
        }

        if (failure != null) {
            throw failure;
        }

        if (!started) {
            enqueue(track, byteBuffer, bufferInfo);
            return;
        }

        long pts = bufferInfo.presentationTimeUs;
        if (pts != 0L) {
            bufferInfo.presentationTimeUs = timestampAdjuster.nextTimestamp(track, pts);
        }

        // Reads bufferInfo.size bytes from the buffer's current position, advancing it.
        byte[] data = new byte[bufferInfo.size];
        byteBuffer.get(data, 0, bufferInfo.size);
        
        // Decode time is sent equal to presentation time, and the key-frame bit comes from the
        // codec flags.
        requestStream.onNext(Payload.PayloadUnit.newBuilder()
                .setType(Payload.PayloadType.Payload_Frame)
                .setFrame(Payload.PayloadFrame.newBuilder()
                        .setType(track == TrackType.VIDEO ? Payload.TrackType.Track_Video : Payload.TrackType.Track_Audio)
                        .setBuffer(ByteString.copyFrom(data))
                        .setKeyFrame((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME)
                        .setPresentationTimeUs(bufferInfo.presentationTimeUs)
                        .setDecodeTimeUs(bufferInfo.presentationTimeUs))
                .build());
    }

}
