package network.muxer.api

/**
 * The JVM name begins with a hyphen so Java callers cannot reach this inline builder; Kotlin
 * callers use the declared name.
 */
@kotlin.jvm.JvmName("-initializetrackFormat")
inline fun initTrackFormat(block: TrackFormatDsls.TrackFormatDsl.() -> Unit): Payload.TrackFormat =
  TrackFormatDsls.TrackFormatDsl.wrap(Payload.TrackFormat.newBuilder()).apply { block() }.build()
/**
 * Starts from toBuilder(), so fields the block leaves alone keep the receiver's values and the
 * receiver itself is not changed.
 */
inline fun Payload.TrackFormat.copy(block: TrackFormatDsls.TrackFormatDsl.() -> Unit): Payload.TrackFormat =
  TrackFormatDsls.TrackFormatDsl.wrap(this.toBuilder()).apply { block() }.build()
