package network.muxer.api

/**
 * Coordinates not set in the block come out as 0.0.
 */
@kotlin.jvm.JvmName("-initializelocation")
inline fun initLocation(block: LocationDsls.LocationDsl.() -> Unit): Payload.Location =
  LocationDsls.LocationDsl._create(Payload.Location.newBuilder()).apply { block() }._build()
/**
 * Keeps the receiver's coordinates except those the block sets.
 */
inline fun Payload.Location.copy(block: LocationDsls.LocationDsl.() -> Unit): Payload.Location =
  LocationDsls.LocationDsl._create(this.toBuilder()).apply { block() }._build()
