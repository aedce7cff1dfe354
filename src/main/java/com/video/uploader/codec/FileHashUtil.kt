package com.video.uploader.codec

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.security.MessageDigest

/**
 * Content hash of a picked file, the key the server recognises an already uploaded file by.
 */
object FileHashUtil {

    // SHA-256 of the file's bytes as lowercase hex
    @Throws(IOException::class)
    fun computeHash(context: Context, uri: Uri): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Cannot open $uri")
        input.use {
            // The file is read in 64 KiB pieces, so a large file is never held in memory whole.
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = it.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte gives two hex digits, negative bytes too: -1 gives "ff". The result is 64
        // characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
