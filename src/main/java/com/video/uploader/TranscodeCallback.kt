/*
 * Turns transcoder events for one upload task into JSON UploadResponse messages sent through the
 * task's callback. Each event looks the task up in api.uploadTasks by taskId. Completion and
 * cancellation remove the task, so later events for that id send nothing. Failure keeps the task
 * and marks it retryable. Progress fractions become whole percentages. Thumbnails are
 * JPEG-compressed, handed to the task's dataSink and also sent encoded in a message.
 */
package com.video.uploader

import android.graphics.Bitmap
import com.video.transcoder.TranscodeListener
import com.video.transcoder.frame.DecodedFrame
import com.video.uploader.codec.ImageEncoder
import java.io.ByteArrayOutputStream
import kotlin.math.round

/**
 * JPEG quality on the 0–100 scale that Bitmap.compress takes.
 */
private const val THUMBNAIL_QUALITY = 80

class TranscodeCallback internal constructor(
    private val api: JSUploaderAPI,
    private val task: UploadTask
) : TranscodeListener {

    override fun onProgress(fraction: Double) {
        // A missing entry, for example after completion, makes the safe call skip the update.
        val callback = api.uploadTasks[task.taskId]?.callback
        callback?.setProgressData(
            UploadResponse(
                    type = ResponseType.PROGRESS,
                    taskId = task.taskId,
                    status = UploadStatus.UPLOADING,
                    uploadType = task.uploadType,
                    progress = round(100 * fraction).toInt()
                ).toJson()
        )
    }

    override fun onCompleted(code: Int, url: String?) {
        // The task is finished, so it leaves the task table here
        val callback = api.uploadTasks.remove(task.taskId)?.callback
        callback?.complete(
            UploadResponse(
                    type = ResponseType.STATUS,
                    taskId = task.taskId,
                    status = UploadStatus.COMPLETED,
                    uploadType = task.uploadType,
                    url = url
                ).toJson()
        )
    }

    override fun onCancelled() {
        // Removing before completing means a second terminal event for this id finds no entry and
        // sends nothing.
        val callback = api.uploadTasks.remove(task.taskId)?.callback
        callback?.complete(
            UploadResponse(
                    type = ResponseType.STATUS,
                    taskId = task.taskId,
                    status = UploadStatus.CANCELED,
                    uploadType = task.uploadType,
                    error = "Transcode cancelled"
                ).toJson()
        )
    }

    override fun onFailed(exception: Throwable) {
        JSUploaderAPI.logger.log("Transcode failed with e = $exception")
        val uploadTask = api.uploadTasks[task.taskId]
        if (uploadTask != null) {
            // The flag is stored on the table entry, which stays in place, and is echoed in the
            // response.
            uploadTask.canRetry = true
            uploadTask.callback.setProgressData(
                UploadResponse(
                        type = ResponseType.STATUS,
                        taskId = task.taskId,
                        status = UploadStatus.FAILED,
                        canRetry = uploadTask.canRetry,
                        error = "Transcode failed: ${exception.message}",
                        uploadType = task.uploadType
                    ).toJson()
            )
        }
    }

    override fun onThumbnail(thumbnail: DecodedFrame) {
        val uploadTask = api.uploadTasks[task.taskId]
        if (uploadTask != null) {
            val stream = ByteArrayOutputStream()
            thumbnail.bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                THUMBNAIL_QUALITY,
                stream
            )
            val buffer = stream.toByteArray()
            // With no dataSink, the thumbnail reaches the page only through the response below.
            uploadTask.dataSink?.sendThumbnail(buffer)
            task.callback.setProgressData(
                UploadResponse(
                        type = ResponseType.THUMBNAIL,
                        taskId = task.taskId,
                        status = UploadStatus.UPLOADING,
                        uploadType = task.uploadType,
                        thumbnail = ImageEncoder.encode(buffer)
                    ).toJson()
            )
        }
    }
}
