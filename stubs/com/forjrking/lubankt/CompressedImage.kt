// Part of the KLuban compressor replacement (com.forjrking.lubankt, not served by a registry): one
// compressed image, its JPEG bytes and the file name it is stored under.
package com.forjrking.lubankt

class CompressedImage(val bytes: ByteArray, val name: String)
