/*
 * Synchronous reply carrying optional error text, null by default.
 */
package com.video.uploader

import androidx.annotation.Keep

@Keep
data class CommonSyncResponse(
    val error: String? = null
)
