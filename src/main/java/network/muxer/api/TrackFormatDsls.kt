/*
 * Wraps a protobuf TrackFormat builder in a Kotlin DSL receiver describing one track: integer
 * audio and video fields, a mime string, two bytes fields and a track type. Each property forwards
 * to the one wrapped builder. None of these fields has a has method, so an unset field reads as
 * its default: 0, an empty string or an empty ByteString. A caller gets an instance only from wrap
 * and gets the finished message from build().
 */
package network.muxer.api

import com.google.protobuf.ByteString

public object TrackFormatDsls {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class TrackFormatDsl private constructor(
        private val builder: Payload.TrackFormat.Builder
    ) {
        /**
         * Like every Int field here, bitrate defaults to 0, so an explicit 0 cannot be told apart
         * from a value that was never set.
         */
        public var bitrate: Int
            @JvmName("getBitrate")
            get() = builder.getBitrate()
            @JvmName("setBitrate")
            set(value) {
                builder.setBitrate(value)
            }
        public fun clearBitrate() {
            builder.clearBitrate()
        }

        public var channelCount: Int
            @JvmName("getChannelCount")
            get() = builder.getChannelCount()
            @JvmName("setChannelCount")
            set(value) {
                builder.setChannelCount(value)
            }
        public fun clearChannelCount() {
            builder.clearChannelCount()
        }

        public var channelMask: Int
            @JvmName("getChannelMask")
            get() = builder.getChannelMask()
            @JvmName("setChannelMask")
            set(value) {
                builder.setChannelMask(value)
            }
        public fun clearChannelMask() {
            builder.clearChannelMask()
        }

        /**
         * csd0 and csd1 are separate bytes fields; each assignment replaces the whole ByteString
         * rather than appending to it.
         */
        public var csd0: ByteString
            @JvmName("getCsd0")
            get() = builder.getCsd0()
            @JvmName("setCsd0")
            set(value) {
                builder.setCsd0(value)
            }
        public fun clearCsd0() {
            builder.clearCsd0()
        }

        public var csd1: ByteString
            @JvmName("getCsd1")
            get() = builder.getCsd1()
            @JvmName("setCsd1")
            set(value) {
                builder.setCsd1(value)
            }
        public fun clearCsd1() {
            builder.clearCsd1()
        }

        public var height: Int
            @JvmName("getHeight")
            get() = builder.getHeight()
            @JvmName("setHeight")
            set(value) {
                builder.setHeight(value)
            }
        public fun clearHeight() {
            builder.clearHeight()
        }

        public var mime: String
            @JvmName("getMime")
            get() = builder.getMime()
            @JvmName("setMime")
            set(value) {
                builder.setMime(value)
            }
        public fun clearMime() {
            builder.clearMime()
        }

        public var sampleRate: Int
            @JvmName("getSampleRate")
            get() = builder.getSampleRate()
            @JvmName("setSampleRate")
            set(value) {
                builder.setSampleRate(value)
            }
        public fun clearSampleRate() {
            builder.clearSampleRate()
        }

        /**
         * type and typeValue share one enum field; writing a raw number through typeValue that has
         * no TrackType constant makes type read back as UNRECOGNIZED.
         */
        public var type: Payload.TrackType
            @JvmName("getType")
            get() = builder.getType()
            @JvmName("setType")
            set(value) {
                builder.setType(value)
            }
        public fun clearType() {
            builder.clearType()
        }

        public var typeValue: Int
            @JvmName("getTypeValue")
            get() = builder.getTypeValue()
            @JvmName("setTypeValue")
            set(value) {
                builder.setTypeValue(value)
            }

        /**
         * The builder does no cross-field checks, so width, height and the audio fields accept any
         * Int, including negatives, in any combination.
         */
        public var width: Int
            @JvmName("getWidth")
            get() = builder.getWidth()
            @JvmName("setWidth")
            set(value) {
                builder.setWidth(value)
            }
        public fun clearWidth() {
            builder.clearWidth()
        }

        /**
         * Snapshots the builder into an immutable TrackFormat; PublishedApi lets public inline
         * code call this internal member.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun build(): Payload.TrackFormat = builder.build()

        /**
         * wrap keeps the builder it receives rather than copying it, so a builder from toBuilder()
         * is edited in place and its source message stays unchanged.
         */
        public companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun wrap(builder: Payload.TrackFormat.Builder): TrackFormatDsl =
                TrackFormatDsl(builder)
        }
    }
}
