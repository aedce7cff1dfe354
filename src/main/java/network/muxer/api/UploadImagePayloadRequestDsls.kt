package network.muxer.api

/**
 * Holds the Kotlin builder DSL for UploadImagePayloadRequest; every property reads and writes
 * straight through one wrapped builder.
 */
object UploadImagePayloadRequestDsls {
  /**
   * Protobuf type `UploadImagePayloadRequest`
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  class UploadImagePayloadRequestDsl private constructor(
    private val _builder: Payload.UploadImagePayloadRequest.Builder
  ) {
    /**
     * Creation goes through this factory because the constructor is private but the inline entry
     * points must still reach it.
     */
    companion object {
      /**
       * PublishedApi lets public inline functions call this internal factory; JvmSynthetic hides
       * it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Payload.UploadImagePayloadRequest.Builder): UploadImagePayloadRequestDsl = UploadImagePayloadRequestDsl(builder)
    }

    /**
     * Called once, after the block has run, to freeze the accumulated builder state into an
     * immutable message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Payload.UploadImagePayloadRequest = _builder.build()

    /**
     * Assigning replaces the whole byte buffer; it is never appended to.
     */
    var imageBytes: com.google.protobuf.ByteString
      @JvmName("getImageBytes")
      get() = _builder.getImageBytes()
      @JvmName("setImageBytes")
      set(value) {
        _builder.setImageBytes(value)
      }
    fun clearImageBytes() {
      _builder.clearImageBytes()
    }

    /**
     * Stored as given; this wrapper does not check or normalise the hash text.
     */
    var srcFileHash: kotlin.String
      @JvmName("getSrcFileHash")
      get() = _builder.getSrcFileHash()
      @JvmName("setSrcFileHash")
      set(value) {
        _builder.setSrcFileHash(value)
      }
    fun clearSrcFileHash() {
      _builder.clearSrcFileHash()
    }

    var outputName: kotlin.String
      @JvmName("getOutputName")
      get() = _builder.getOutputName()
      @JvmName("setOutputName")
      set(value) {
        _builder.setOutputName(value)
      }
    fun clearOutputName() {
      _builder.clearOutputName()
    }
  }
}
