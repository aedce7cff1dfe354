package com.video.uploader

import wendu.dsbridge.d_2

/**
 * The callback reaches the page side, and downloadId stays null until it is assigned.
 */
data class DownloadTask(
    val url: String,
    val filename: String,
    val headers: String?,
    val callback: d_2<Any>,
    // DownloadManager 返回的任务id
    var downloadId: Long? = null
)
