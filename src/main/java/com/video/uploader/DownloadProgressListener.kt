/*
 * Relays progress and outcome for one download to the callback stored under the task's URL in the
 * API's downloadTasks map. Progress updates leave the entry in place, while completion or error
 * removes it, so later events for that URL reach no callback. Both terminal paths also unregister
 * the download observer from the activity's content resolver.
 */
package com.video.uploader

class DownloadProgressListener internal constructor(
    private val api: JSUploaderAPI, private val task: DownloadTask
) : DownloadCallback {

    override fun onProgress(total: Long, done: Long) {
        // A total of zero or less sends no update and avoids dividing by zero; for example, 250 of
        // 1000 bytes gives progress 25.
        if (total > 0L) {
            val progress = (done * 100L / total).toInt()
            val downloadTask = api.downloadTasks[task.url]
            if (downloadTask != null) {
                downloadTask.callback?.let {
                    it.setProgressData(
                        DownloadResponse(
                                type = ResponseType.PROGRESS,
                                url = task.url,
                                status = DownloadStatus.DOWNLOADING,
                                progress = progress,
                                totalSize = total,
                                downloadedSize = done,
                            ).toJson()
                    )
                }
            }
        }
    }

    // Called once the download has finished
    override fun onComplete(downloadReceiver: DownloadObserver, total: Long, done: Long) {
        // Removing before reporting means a repeated completion finds no entry and only
        // unregisters the observer.
        val downloadTask = api.downloadTasks.remove(task.url)
        if (downloadTask != null) {
            // An unknown total is reported as 100 percent.
            val progress = if (total > 0L) (done * 100L / total).toInt() else 100
            downloadTask.callback.setProgressData(
                DownloadResponse(
                        type = ResponseType.PROGRESS,
                        url = task.url,
                        status = DownloadStatus.DOWNLOADING,
                        progress = progress,
                        totalSize = total,
                        downloadedSize = done,
                    ).toJson()
            )
            // The final progress update is sent before the COMPLETED status, so listeners see the
            // last byte counts first.
            downloadTask.callback.complete(
                DownloadResponse(
                        type = ResponseType.STATUS,
                        url = task.url,
                        status = DownloadStatus.COMPLETED,
                    ).toJson()
            )
        }
        // The observer is unregistered even when no task entry was found.
        val activity = api.activity
        activity.contentResolver.unregisterContentObserver(downloadReceiver)
    }

    override fun onError(downloadReceiver: DownloadObserver, e: Exception) {
        val downloadTask = api.downloadTasks.remove(task.url)
        downloadTask?.callback?.complete(
            DownloadResponse(
                    type = ResponseType.STATUS,
                    url = task.url,
                    status = DownloadStatus.FAILED,
                    error = e.message
                ).toJson()
        )
        val activity = api.activity
        activity.contentResolver.unregisterContentObserver(downloadReceiver)
    }
}
