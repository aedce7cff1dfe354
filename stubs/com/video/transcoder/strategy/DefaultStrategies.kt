// Stand-in for the transcoding engine's DefaultAudioStrategy/DefaultVideoStrategy (engine not served
// by a registry). The pass-through stand-in only reads the bit rates.
package com.video.transcoder.strategy

class DefaultAudioStrategy(val bitRate: Long) {
    class Builder {
        private var bitRate = 128000L
        fun bitRate(bitRate: Long) = apply { this.bitRate = bitRate }
        fun build() = DefaultAudioStrategy(bitRate)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class DefaultVideoStrategy(val maxSize: Int, val bitRate: Long, val frameRate: Int) {
    class Builder(private val maxSize: Int) {
        private var bitRate = 2000000L
        private var frameRate = 30
        fun bitRate(bitRate: Long) = apply { this.bitRate = bitRate }
        fun frameRate(frameRate: Int) = apply { this.frameRate = frameRate }
        fun build() = DefaultVideoStrategy(maxSize, bitRate, frameRate)
    }

    companion object {
        @JvmStatic
        fun atMost(size: Int) = Builder(size)
    }
}
