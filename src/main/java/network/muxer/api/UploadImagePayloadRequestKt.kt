package network.muxer.api

/**
 * Builds from a fresh builder, so fields the block does not set keep their proto defaults.
 */
@kotlin.jvm.JvmName("-initializeuploadImagePayloadRequest")
inline fun initUploadImagePayloadRequest(block: UploadImagePayloadRequestDsls.UploadImagePayloadRequestDsl.() -> Unit): Payload.UploadImagePayloadRequest =
  UploadImagePayloadRequestDsls.UploadImagePayloadRequestDsl._create(Payload.UploadImagePayloadRequest.newBuilder()).apply { block() }._build()
/**
 * The copy gets only the block's changes; the original message stays as it was.
 */
inline fun Payload.UploadImagePayloadRequest.copy(block: UploadImagePayloadRequestDsls.UploadImagePayloadRequestDsl.() -> Unit): Payload.UploadImagePayloadRequest =
  UploadImagePayloadRequestDsls.UploadImagePayloadRequestDsl._create(this.toBuilder()).apply { block() }._build()
