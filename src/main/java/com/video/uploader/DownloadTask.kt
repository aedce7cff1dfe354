/*
 * Holds one download request: URL, filename, optional extra headers, the handler to answer, and a
 * DownloadManager id filled in later.
 */
package com.video.uploader

import wendu.dsbridge.CompletionHandler

data class DownloadTask(
    val url: String,
    val filename: String,
    val extraHeaders: String?,
    val callback: CompletionHandler<Any>,
    // DownloadManager 返回的任务id
    var downloadId: Long? = null
)
