/*
 * Routes a picked media item by kind: ImageEncoder.isImage checks task.uploadSourceUri through the
 * activity's content resolver, the task's uploadType becomes IMAGE or VIDEO, a CHOSEN status
 * carrying that type goes out through the task callback, and flashUpload then gets the
 * image-compress or video-transcode reference.
 */
package com.video.uploader

import android.net.Uri
import com.video.uploader.codec.ImageEncoder

/**
 * 选择图片或视频处理过程
 */
internal class MediaChosenHandler(
    private val task: UploadTask,
    private val owner: MediaPickCallback<*>,
    private val uri: Uri
) {

    /**
     * 把选择的媒体任务分开给图片视频等处理
     */
    suspend fun handle() {
        owner.let {
            // The api is reached through the pick callback's owner rather than passed in.
            val api = it.owner.uploader

            // uploadSourceUri must be set before handle runs, or the !! throws.
            val isImage = ImageEncoder.isImage(
                api.activity.contentResolver,
                task.uploadSourceUri!!
            )
            // 选择的内容是图片
            if (isImage) {
                // 选中图片
                task.uploadType = UploadType.IMAGE
                task.callback.setProgressData(
                    UploadResponse(
                        ResponseType.STATUS,
                        task.taskId,
                        UploadStatus.CHOSEN,
                        uploadType = task.uploadType
                    ).toJson()
                )
                // 压缩图片
                api.flashUpload(task, ImageCompressReference(api))
            } else if (!isImage) {
                // 选中视频
                task.uploadType = UploadType.VIDEO
                task.callback.setProgressData(
                    UploadResponse(
                        ResponseType.STATUS,
                        task.taskId,
                        UploadStatus.CHOSEN,
                        uploadType = task.uploadType
                    ).toJson()
                )
                // 启动视频转码
                api.flashUpload(task, VideoTranscodeReference(api))
            }
        }
    }
}
