package network.muxer.api

/**
 * Holds the Kotlin builder DSL for Location; both coordinates are stored as doubles with no range
 * check.
 */
object LocationDsls {
  /**
   * Protobuf type `Location`
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  class LocationDsl private constructor(
    private val _builder: Payload.Location.Builder
  ) {
    /**
     * Only the inline init and copy helpers should construct this wrapper.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Payload.Location.Builder): LocationDsl = LocationDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Payload.Location = _builder.build()

    /**
     * Accepts any double, including NaN or values past ninety degrees; nothing here limits the
     * value.
     */
    var latitude: kotlin.Double
      @JvmName("getLatitude")
      get() = _builder.getLatitude()
      @JvmName("setLatitude")
      set(value) {
        _builder.setLatitude(value)
      }
    fun clearLatitude() {
      _builder.clearLatitude()
    }

    /**
     * The name is spelled as in the message field; renaming it here would break the builder
     * accessor calls.
     */
    var longtitude: kotlin.Double
      @JvmName("getLongtitude")
      get() = _builder.getLongtitude()
      @JvmName("setLongtitude")
      set(value) {
        _builder.setLongtitude(value)
      }
    fun clearLongtitude() {
      _builder.clearLongtitude()
    }
  }
}
