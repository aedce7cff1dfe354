package network.muxer.api

/**
 * Holds the Kotlin builder DSL for UploadPayloadResponse; it writes through to one wrapped
 * builder.
 */
object UploadPayloadResponseDsls {
  /**
   * Protobuf type `UploadPayloadResponse`
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  class UploadPayloadResponseDsl private constructor(
    private val _builder: Payload.UploadPayloadResponse.Builder
  ) {
    /**
     * Factory kept internal but published so the inline init and copy helpers can construct the
     * DSL.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Payload.UploadPayloadResponse.Builder): UploadPayloadResponseDsl = UploadPayloadResponseDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Payload.UploadPayloadResponse = _builder.build()

    /**
     * Reading returns the enum form; a raw number that no constant matches cannot be read back
     * here, so codeValue is the way to see it.
     */
    var code: Payload.ServerCode
      @JvmName("getCode")
      get() = _builder.getCode()
      @JvmName("setCode")
      set(value) {
        _builder.setCode(value)
      }
    /**
     * Resets code to the enum's zero value, which also resets codeValue.
     */
    fun clearCode() {
      _builder.clearCode()
    }
    /**
     * Raw enum number of `code`.
     */
    var codeValue: kotlin.Int
      @JvmName("getCodeValue")
      get() = _builder.getCodeValue()
      @JvmName("setCodeValue")
      set(value) {
        _builder.setCodeValue(value)
      }

    var msg: kotlin.String
      @JvmName("getMsg")
      get() = _builder.getMsg()
      @JvmName("setMsg")
      set(value) {
        _builder.setMsg(value)
      }
    fun clearMsg() {
      _builder.clearMsg()
    }

    var url: kotlin.String
      @JvmName("getUrl")
      get() = _builder.getUrl()
      @JvmName("setUrl")
      set(value) {
        _builder.setUrl(value)
      }
    fun clearUrl() {
      _builder.clearUrl()
    }
  }
}
