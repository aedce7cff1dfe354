/*
 * Adds null-returning views of the three message fields of a PayloadUnit or its builder, plus the
 * payloadUnit and copy DSL entry points.
 */
package network.muxer.api

/**
 * A plain getFrame on an unset field returns a default instance, so hasFrame is checked first to
 * tell an absent frame from an empty one.
 */
public val Payload.PayloadUnitOrBuilder.frameOrNull: Payload.PayloadFrame?
  get() = if (hasFrame()) getFrame() else null

public val Payload.PayloadUnitOrBuilder.locationOrNull: Payload.Location?
  get() = if (hasLocation()) getLocation() else null

public val Payload.PayloadUnitOrBuilder.formatOrNull: Payload.TrackFormat?
  get() = if (hasFormat()) getFormat() else null

@kotlin.jvm.JvmName("-initializepayloadUnit")
public inline fun payloadUnit(block: PayloadUnitDsl.PayloadUnitBuilderDsl.() -> kotlin.Unit): Payload.PayloadUnit =
  PayloadUnitDsl.PayloadUnitBuilderDsl.wrap(Payload.PayloadUnit.newBuilder()).apply { block() }.build()
public inline fun Payload.PayloadUnit.copy(block: PayloadUnitDsl.PayloadUnitBuilderDsl.() -> kotlin.Unit):
    Payload.PayloadUnit =
  PayloadUnitDsl.PayloadUnitBuilderDsl.wrap(this.toBuilder()).apply { block() }.build()
