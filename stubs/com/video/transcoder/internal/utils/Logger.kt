// Stand-in for the transcoding engine's Logger (engine not served by a registry): writes to logcat.
package com.video.transcoder.internal.utils

import android.util.Log

class Logger(private val tag: String) {
    fun verbose(message: String) { Log.v(tag, message) }
    fun debug(message: String) { Log.d(tag, message) }
    fun info(message: String) { Log.i(tag, message) }
    fun log(message: String) { Log.i(tag, message) }
    fun warn(message: String) { Log.w(tag, message) }

    @JvmOverloads
    fun error(message: String, error: Throwable? = null) { Log.e(tag, message, error) }
}
