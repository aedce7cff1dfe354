package network.muxer.api

/**
 * Java callers cannot use the hyphen-prefixed JVM name; Kotlin sees initFlashUploadRequest.
 */
@kotlin.jvm.JvmName("-initializeflashUploadRequest")
inline fun initFlashUploadRequest(block: FlashUploadRequestDsls.FlashUploadRequestDsl.() -> Unit): Payload.FlashUploadRequest =
  FlashUploadRequestDsls.FlashUploadRequestDsl._create(Payload.FlashUploadRequest.newBuilder()).apply { block() }._build()
/**
 * Returns a new message; the receiver stays unchanged because it is copied through toBuilder().
 */
inline fun Payload.FlashUploadRequest.copy(block: FlashUploadRequestDsls.FlashUploadRequestDsl.() -> Unit): Payload.FlashUploadRequest =
  FlashUploadRequestDsls.FlashUploadRequestDsl._create(this.toBuilder()).apply { block() }._build()
