// Part of the KLuban compressor replacement (com.forjrking.lubankt, not served by a registry): the
// observer set up in compressObserver { }.
package com.forjrking.lubankt.ext

class CompressResult<T, R> {
    var onStart: () -> Unit = {}
    var onCompletion: () -> Unit = {}
    var onSuccess: (R) -> Unit = {}
    var onError: (Throwable, T?) -> Unit = { _, _ -> }
}
