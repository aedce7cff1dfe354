/*
 * Watches one DownloadManager entry by id and turns each content-change notification into a
 * callback. onChange re-queries the entry's row and reads its status. A running or successful
 * download reports its total and downloaded bytes. A failed one reports a RuntimeException
 * carrying the reason code, and the observer passes itself to onComplete and onError.
 */
package com.video.uploader

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.database.ContentObserver
import android.os.Handler

class DownloadObserver(
    handler: Handler,
    private val downloadManager: DownloadManager,
    private val downloadId: Long,
    private val downloadCallback: DownloadCallback
) : ContentObserver(handler) {

    @SuppressLint("Range")
    private fun queryAndNotify() {
        // A null cursor skips the whole block, so nothing is reported for that notification.
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId))?.run {
            // An empty result, such as an id the manager no longer knows, gives no callback, but
            // the cursor is still closed below.
            if (moveToFirst()) {
                val status = getInt(getColumnIndex("status"))
                // Any other status, such as pending or paused, produces no callback.
                when (status) {
                    DownloadManager.STATUS_RUNNING -> {
                        val total = getLong(getColumnIndex("total_size"))
                        val downloaded = getLong(getColumnIndex("bytes_so_far"))
                        downloadCallback.onProgress(total, downloaded)
                    }

                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val total = getLong(getColumnIndex("total_size"))
                        val downloaded = getLong(getColumnIndex("bytes_so_far"))
                        downloadCallback.onComplete(this@DownloadObserver, total, downloaded)
                    }

                    DownloadManager.STATUS_FAILED -> {
                        val errorCode = getInt(getColumnIndex("reason"))
                        downloadCallback.onError(this@DownloadObserver, RuntimeException("Download failed: $errorCode"))
                    }
                }
            }
            close()
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        queryAndNotify()
    }
}
