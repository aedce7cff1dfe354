// Replacement for the KLuban image compressor (com.forjrking.lubankt, not served by a registry): decodes
// the image, scales it down, and Bitmap.compress-es it as JPEG, lowering the quality step by step
// while the output is above the size asked for by ignoreBy (KB). Work runs on a background thread,
// the observer is called on the main thread.
package com.forjrking.lubankt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.forjrking.lubankt.ext.CompressResult
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors

class Luban private constructor(private val context: Context) {

    fun load(uri: Uri) = Builder(context.applicationContext, uri)

    class Builder internal constructor(private val context: Context, private val uri: Uri) {
        private var downSample = true
        private var ignoreSizeKb = 100L
        private var quality = 80
        private val observer = CompressResult<Uri, CompressedImage>()

        fun useDownSample(downSample: Boolean) = apply { this.downSample = downSample }
        // The flag is ignored in this stub, and every launch runs on the one worker thread, where
        // KLuban can compress several files in parallel.
        fun concurrent(concurrent: Boolean) = this
        fun ignoreBy(sizeKb: Long) = apply { ignoreSizeKb = sizeKb }
        fun quality(quality: Int) = apply { this.quality = quality.coerceIn(1, 100) }
        fun compressObserver(block: CompressResult<Uri, CompressedImage>.() -> Unit) = apply { observer.block() }

        fun launch() {
            val main = Handler(Looper.getMainLooper())
            main.post { observer.onStart() }
            worker.execute {
                val result = runCatching { compress() }
                main.post {
                    result.fold({ observer.onSuccess(it) }, { observer.onError(it, uri) })
                    observer.onCompletion()
                }
            }
        }

        private fun compress(): CompressedImage {
            val resolver = context.contentResolver
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
            val longest = maxOf(bounds.outWidth, bounds.outHeight)
            var sample = 1
            while (downSample && longest / (sample * 2) >= MAX_SIDE) sample *= 2
            var bitmap = resolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            } ?: throw IllegalArgumentException("Cannot decode image $uri")
            val side = maxOf(bitmap.width, bitmap.height)
            if (side > MAX_SIDE) {
                val scale = MAX_SIDE.toFloat() / side
                bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            }
            var q = quality
            var bytes: ByteArray
            do {
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, q, out)
                bytes = out.toByteArray()
                q -= 10
            } while (bytes.size > ignoreSizeKb * 1024 && q >= 10)
            return CompressedImage(bytes, "Image_${System.currentTimeMillis()}.jpg")
        }
    }

    companion object {
        private const val MAX_SIDE = 1280
        private val worker = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
