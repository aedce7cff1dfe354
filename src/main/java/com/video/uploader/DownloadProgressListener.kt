package com.video.uploader

class DownloadProgressListener internal constructor(
    private val api: JSUploaderAPI, private val task: DownloadTask
) : UploadProgressListener {

    /**
     * Reports without a known total are dropped, which also avoids dividing by zero. Example: done
     * 512 of total 2048 gives 25.
     */
    override fun onProgress(total: Long, done: Long) {
        if (total > 0L) {
            val progress = (done * 100L / total).toInt()
            // The task is looked up by URL on every report. If the task or its callback is
            // missing, the report is dropped.
            val downloadTask = JSUploaderAPI.getDownloadTasks(api)[task.getUrl()]
            if (downloadTask != null) {
                downloadTask.getCallback()?.let {
                    it.setProgressData(
                        JSUploaderAPI.toJsonFor(
                            api, DownloadResponse(
                                type = ResponseType.PROGRESS,
                                url = task.getUrl(),
                                status = DownloadStatus.DOWNLOADING,
                                progress = progress,
                                total = total,
                                done = done,
                            )
                        )
                    )
                }
            }
        }
    }

    // Called once the download has finished
    override fun onChunkProgress(downloadReceiver: DownloadObserver, total: Long, done: Long) {
        // Removing the task first means any later progress, completion or error call for the same
        // URL finds nothing and sends nothing.
        val downloadTask = JSUploaderAPI.getDownloadTasks(api).remove(task.getUrl())
        if (downloadTask != null) {
            // A final progress message goes out before the COMPLETED status, so the callback sees
            // the last byte counts.
            val progress = (done * 100L / total).toInt()
            downloadTask.getCallback().setProgressData(
                JSUploaderAPI.toJsonFor(
                    api, DownloadResponse(
                        type = ResponseType.PROGRESS,
                        url = task.getUrl(),
                        status = DownloadStatus.DOWNLOADING,
                        progress = progress,
                        total = total,
                        done = done,
                    )
                )
            )
            downloadTask.getCallback().complete(
                JSUploaderAPI.toJsonFor(
                    api, DownloadResponse(
                        type = ResponseType.STATUS,
                        url = task.getUrl(),
                        status = DownloadStatus.COMPLETED,
                    )
                )
            )
        }
        // The observer is unregistered even when no task was found for the URL.
        val activity = JSUploaderAPI.getActivity(api)
        activity.contentResolver.unregisterContentObserver(downloadReceiver)
    }

    override fun onError(downloadReceiver: DownloadObserver, e: Exception) {
        // Failure also removes the task, so only the first of completion or failure reaches the
        // callback.
        val downloadTask = JSUploaderAPI.getDownloadTasks(api).remove(task.getUrl())
        downloadTask?.getCallback()?.complete(
            JSUploaderAPI.toJsonFor(
                api, DownloadResponse(
                    type = ResponseType.STATUS,
                    url = task.getUrl(),
                    status = DownloadStatus.FAILED,
                    error = e.message
                )
            )
        )
        val activity = JSUploaderAPI.getActivity(api)
        activity.contentResolver.unregisterContentObserver(downloadReceiver)
    }
}
