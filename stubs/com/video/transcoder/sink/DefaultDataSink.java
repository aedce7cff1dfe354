// Stand-in for the transcoding engine's DefaultDataSink (engine not served by a registry): only its
// QueuedSample, a sample held back until every track has its format.
package com.video.transcoder.sink;

import android.media.MediaCodec;

import com.video.transcoder.common.TrackType;

public class DefaultDataSink {
    public static class QueuedSample {
        public final TrackType trackType;
        public final int size;
        public final long timeUs;
        public final int flags;

        public QueuedSample(TrackType trackType, MediaCodec.BufferInfo info) {
            this.trackType = trackType;
            this.size = info.size;
            this.timeUs = info.presentationTimeUs;
            this.flags = info.flags;
        }
    }
}
