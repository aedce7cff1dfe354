package com.video.uploader.codec

import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import android.webkit.MimeTypeMap

/**
 * Media type of a picked file, and thumbnails as data URLs the page can show directly.
 */
object ImageEncoder {

    // The resolver's type, or the one of the file extension when the resolver has none
    fun isImage(resolver: ContentResolver, uri: Uri): Boolean {
        val type = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
        // A null type counts as not an image.
        return type?.startsWith("image/") == true
    }

    // JPEG bytes as data:image/jpeg;base64,...
    fun encode(jpeg: ByteArray): String =
        "data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP)
}
