package network.muxer.api

/**
 * Starts from an empty builder; unset strings read back as empty and code reads as its zero value.
 */
@kotlin.jvm.JvmName("-initializeuploadPayloadResponse")
inline fun initUploadPayloadResponse(block: UploadPayloadResponseDsls.UploadPayloadResponseDsl.() -> Unit): Payload.UploadPayloadResponse =
  UploadPayloadResponseDsls.UploadPayloadResponseDsl._create(Payload.UploadPayloadResponse.newBuilder()).apply { block() }._build()
/**
 * Copies the receiver before the block runs, so the block changes only the copy.
 */
inline fun Payload.UploadPayloadResponse.copy(block: UploadPayloadResponseDsls.UploadPayloadResponseDsl.() -> Unit): Payload.UploadPayloadResponse =
  UploadPayloadResponseDsls.UploadPayloadResponseDsl._create(this.toBuilder()).apply { block() }._build()
