/*
 * Carries the state of one upload: fixed request settings and mutable fields filled in as the
 * upload proceeds. These include the source URI, file hash, transcoding future and gRPC data sink.
 */
package com.video.uploader

import android.net.Uri
import com.video.uploader.callback.GrpcDataSink
import java.util.UUID
import java.util.concurrent.Future
import wendu.dsbridge.CompletionHandler

/**
 * Each task gets a random UUID id unless one is passed in.
 */
data class UploadTask(
    val taskId: String = UUID.randomUUID().toString(),
    val serverAddr: String,
    val userToken: String,
    val taskType: TaskType,
    val callback: CompletionHandler<Any>,
    val compressQuality: Int?,

    var canRetry: Boolean = false,
    var uploadType: UploadType? = null,
    var transcodeCancelFuture: Future<Void>? = null,

    var uploadSourceUri: Uri? = null,
    var srcFileHash: String? = null,
    var dataSink: GrpcDataSink? = null
)
