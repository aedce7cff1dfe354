/*
 * Wraps a protobuf PayloadUnit builder in a Kotlin DSL receiver, forwarding each property read,
 * write and clear to the one wrapped builder until build() takes a snapshot. Unlike the scalar and
 * string fields, format, frame and location are nested messages. They carry a has method that
 * reports whether the field was set, while reading an unset one yields the message's default
 * instance. Instances are made only through wrap, which the inline payloadUnit and copy functions
 * call.
 */
package network.muxer.api

public object PayloadUnitDsl {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class PayloadUnitBuilderDsl private constructor(
        private val builder: Payload.PayloadUnit.Builder
    ) {
        /**
         * Assigning any TrackFormat, even a default-valued one, makes hasFormat true; only
         * clearFormat makes it false again.
         */
        public var format: Payload.TrackFormat
            @JvmName("getFormat")
            get() = builder.getFormat()
            @JvmName("setFormat")
            set(value) {
                builder.setFormat(value)
            }
        public fun clearFormat() {
            builder.clearFormat()
        }
        public fun hasFormat(): kotlin.Boolean {
            return builder.hasFormat()
        }

        public var frame: Payload.PayloadFrame
            @JvmName("getFrame")
            get() = builder.getFrame()
            @JvmName("setFrame")
            set(value) {
                builder.setFrame(value)
            }
        public fun clearFrame() {
            builder.clearFrame()
        }
        public fun hasFrame(): kotlin.Boolean {
            return builder.hasFrame()
        }

        public var location: Payload.Location
            @JvmName("getLocation")
            get() = builder.getLocation()
            @JvmName("setLocation")
            set(value) {
                builder.setLocation(value)
            }
        public fun clearLocation() {
            builder.clearLocation()
        }
        public fun hasLocation(): kotlin.Boolean {
            return builder.hasLocation()
        }

        /**
         * orientation is a plain Int with no presence check, so an explicit 0 and a never-set
         * field read back the same.
         */
        public var orientation: Int
            @JvmName("getOrientation")
            get() = builder.getOrientation()
            @JvmName("setOrientation")
            set(value) {
                builder.setOrientation(value)
            }
        public fun clearOrientation() {
            builder.clearOrientation()
        }

        public var outputName: String
            @JvmName("getOutputName")
            get() = builder.getOutputName()
            @JvmName("setOutputName")
            set(value) {
                builder.setOutputName(value)
            }
        public fun clearOutputName() {
            builder.clearOutputName()
        }

        /**
         * Any string is stored as given; the builder does not check its length or format.
         */
        public var srcFileHash: String
            @JvmName("getSrcFileHash")
            get() = builder.getSrcFileHash()
            @JvmName("setSrcFileHash")
            set(value) {
                builder.setSrcFileHash(value)
            }
        public fun clearSrcFileHash() {
            builder.clearSrcFileHash()
        }

        public var type: Payload.PayloadType
            @JvmName("getType")
            get() = builder.getType()
            @JvmName("setType")
            set(value) {
                builder.setType(value)
            }
        public fun clearType() {
            builder.clearType()
        }

        /**
         * Shares its field with type, so writing a number here changes what type returns, and
         * clearType resets both.
         */
        public var typeValue: Int
            @JvmName("getTypeValue")
            get() = builder.getTypeValue()
            @JvmName("setTypeValue")
            set(value) {
                builder.setTypeValue(value)
            }

        /**
         * Returns an immutable PayloadUnit from the builder's current state; writes made through
         * the DSL afterwards go to the builder, not to the returned message.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun build(): Payload.PayloadUnit = builder.build()

        /**
         * The constructor is private, so wrap is the only way to get a DSL instance; it keeps the
         * builder it is given instead of copying it.
         */
        public companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun wrap(builder: Payload.PayloadUnit.Builder): PayloadUnitBuilderDsl =
                PayloadUnitBuilderDsl(builder)
        }
    }
}
