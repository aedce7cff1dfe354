package network.muxer.api

/**
 * Holds the Kotlin builder DSL for FlashUploadRequest, whose only field is fileHash.
 */
object FlashUploadRequestDsls {
  /**
   * Protobuf type `FlashUploadRequest`
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  class FlashUploadRequestDsl private constructor(
    private val _builder: Payload.FlashUploadRequest.Builder
  ) {
    /**
     * Private constructor plus published factory keeps construction inside the inline helpers.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Payload.FlashUploadRequest.Builder): FlashUploadRequestDsl = FlashUploadRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Payload.FlashUploadRequest = _builder.build()

    /**
     * Left unset, this reads back as an empty string, not null.
     */
    var fileHash: kotlin.String
      @JvmName("getFileHash")
      get() = _builder.getFileHash()
      @JvmName("setFileHash")
      set(value) {
        _builder.setFileHash(value)
      }
    fun clearFileHash() {
      _builder.clearFileHash()
    }
  }
}
