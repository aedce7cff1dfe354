/*
 * Builds PayloadFrame messages through the DSL: payloadFrame starts from an empty builder, while
 * copy starts from toBuilder() of an existing frame, leaving that frame unchanged.
 */
package network.muxer.api

@kotlin.jvm.JvmName("-initializepayloadFrame")
public inline fun payloadFrame(block: PayloadFrameDsl.PayloadFrameBuilderDsl.() -> kotlin.Unit): Payload.PayloadFrame =
  PayloadFrameDsl.PayloadFrameBuilderDsl.wrap(Payload.PayloadFrame.newBuilder()).apply { block() }.build()
public inline fun Payload.PayloadFrame.copy(block: PayloadFrameDsl.PayloadFrameBuilderDsl.() -> kotlin.Unit):
    Payload.PayloadFrame = PayloadFrameDsl.PayloadFrameBuilderDsl.wrap(this.toBuilder()).apply { block() }.build()
