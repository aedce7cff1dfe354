/*
 * Wraps a protobuf PayloadFrame builder in a Kotlin DSL receiver, so frame fields can be assigned
 * as properties inside a builder block. Every getter, setter and clear call forwards to the one
 * wrapped builder. Writes show up in later reads within the same block and end up in whatever
 * build() returns. Instances come only from wrap, and the inline payloadFrame and copy functions
 * wrap a builder, run the block, then build.
 */
package network.muxer.api

import com.google.protobuf.ByteString

public object PayloadFrameDsl {
    /**
     * ProtoDslMarker is a DslMarker, so inside a nested DSL block the members of an outer builder
     * cannot be reached implicitly.
     */
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class PayloadFrameBuilderDsl private constructor(
        private val builder: Payload.PayloadFrame.Builder
    ) {
        public var buffer: ByteString
            @JvmName("getBuffer")
            get() = builder.getBuffer()
            @JvmName("setBuffer")
            set(value) {
                builder.setBuffer(value)
            }
        /**
         * Resets buffer to the protobuf default, an empty ByteString, and drops any bytes set
         * earlier.
         */
        public fun clearBuffer() {
            builder.clearBuffer()
        }

        public var decodeTimeUs: Long
            @JvmName("getDecodeTimeUs")
            get() = builder.getDecodeTimeUs()
            @JvmName("setDecodeTimeUs")
            set(value) {
                builder.setDecodeTimeUs(value)
            }
        public fun clearDecodeTimeUs() {
            builder.clearDecodeTimeUs()
        }

        public var keyFrame: Boolean
            @JvmName("getKeyFrame")
            get() = builder.getKeyFrame()
            @JvmName("setKeyFrame")
            set(value) {
                builder.setKeyFrame(value)
            }
        public fun clearKeyFrame() {
            builder.clearKeyFrame()
        }

        public var presentationTimeUs: Long
            @JvmName("getPresentationTimeUs")
            get() = builder.getPresentationTimeUs()
            @JvmName("setPresentationTimeUs")
            set(value) {
                builder.setPresentationTimeUs(value)
            }
        public fun clearPresentationTimeUs() {
            builder.clearPresentationTimeUs()
        }

        /**
         * type and typeValue read and write the same enum field; typeValue holds the raw number,
         * so a number with no TrackType constant can be stored and then reads back through type as
         * UNRECOGNIZED.
         */
        public var type: Payload.TrackType
            @JvmName("getType")
            get() = builder.getType()
            @JvmName("setType")
            set(value) {
                builder.setType(value)
            }
        /**
         * Because both properties share one field, this also resets typeValue to 0.
         */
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
         * PublishedApi lets public inline builders call this internal member from other modules,
         * and JvmSynthetic hides it from Java callers.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun build(): Payload.PayloadFrame = builder.build()

        public companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun wrap(builder: Payload.PayloadFrame.Builder): PayloadFrameBuilderDsl =
                PayloadFrameBuilderDsl(builder)
        }
    }
}
