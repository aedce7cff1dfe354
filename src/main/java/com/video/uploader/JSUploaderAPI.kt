/*
 * Bridges calls from a web page, through dsbridge `@JavascriptInterface` methods, to native media
 * work: DCIM downloads through DownloadManager, photo and video picking or capture, and uploads to
 * a gRPC server. Each request body is a JSONObject that parseRequest maps onto a request class by
 * constructor parameter name. Replies are JSON from toJson, either returned directly or sent
 * through the CompletionHandler: setProgressData for interim messages and complete for final ones.
 * Tasks sit in uploadTasks keyed by taskId and in downloadTasks keyed by url. An upload first
 * tries flashUpload by source hash and otherwise passes the task on with a nextAction
 * (compressImage or startTranscode); failures mark the task retry-able for retryUpload.
 */
package com.video.uploader

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.forjrking.lubankt.CompressedImage
import com.forjrking.lubankt.Luban
import com.google.protobuf.ByteString
import com.video.transcoder.Transcoder
import com.video.transcoder.internal.utils.Logger
import com.video.transcoder.source.UriDataSource
import com.video.transcoder.strategy.DefaultAudioStrategy
import com.video.transcoder.strategy.DefaultVideoStrategy
import com.video.transcoder.validator.DefaultValidator
import com.video.uploader.callback.GrpcDataSink
import com.video.uploader.codec.ChannelCache
import com.video.uploader.codec.DeadlineInterceptor
import com.video.uploader.codec.FileHashUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.memberProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.muxer.api.NetworkMuxerServiceGrpcKt.NetworkMuxerServiceCoroutineStub
import network.muxer.api.Payload
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * The activity supplies system services, the UI thread for `runOnUiThread`, the lifecycle scope
 * for retries and the directories for captured files.
 */
class JSUploaderAPI(val activity: ComponentActivity) {

    /**
     * Set by listenKeyboardState, and replaced on each call, so only the page's latest handler is
     * kept.
     */
    var keyboardCallback: CompletionHandler<Any>? = null
    /**
     * listenKeyboardState schedules a KeyboardListenerRunnable only while this is null.
     */
    var keyboardObserver: KeyboardObserver? = null

    /**
     * Completion and cancel paths remove entries here, so each later lookup by that taskId returns
     * null and late results for the task are dropped without a message.
     */
    val uploadTasks = ChannelCache<String, UploadTask>()
    val downloadTasks = ChannelCache<String, DownloadTask>()

    /**
     * Set to true by startAlbumUpload and startLiveUpload; while it is true, both refuse a new
     * task with a FAILED status and an empty taskId.
     */
    var uploadPending: AtomicBoolean = AtomicBoolean()

    @Keep
    @JavascriptInterface
    fun downloadMedia(body: Any?, callback: CompletionHandler<Any>) {
        // The cast runs before parseRequest's try, so a body that is not a JSONObject throws
        // ClassCastException here instead of producing the "Unmarshal failed" message.
        val result = parseRequest<DownloadRequest>(body as JSONObject)
        if (result is Result.Failure) {
            callback.setProgressData(
                DownloadResponse(
                    type = ResponseType.STATUS,
                    status = DownloadStatus.FAILED,
                    error = "Unmarshal failed",
                    url = ""
                ).toJson()
            )
            return
        }
        val req = (result as Result.Success<DownloadRequest>).value

        // A url with a scheme such as `content:` or `file:` stops here with FAILED, and the reply
        // echoes the url so the page can match it.
        if (!req.url.startsWith("http")) {
            callback.setProgressData(
                DownloadResponse(
                    type = ResponseType.STATUS,
                    status = DownloadStatus.FAILED,
                    error = "Invalid url, only http/https is supported",
                    url = req.url
                ).toJson()
            )
            return
        }

        // The task is keyed by url, which is the only handle cancelDownload and onDownloadError
        // use to find it; CREATED is sent before the UI-thread work begins.
        val downloadTask =
            DownloadTask(req.url, req.filename, req.extraHeaders, callback)
        // 存到本地
        downloadTasks.put(downloadTask.url, downloadTask)

        // 通知任务已创建
        callback.setProgressData(
            DownloadResponse(
                type = ResponseType.STATUS,
                status = DownloadStatus.CREATED,
                url = downloadTask.url
            ).toJson()
        )
        // 确保在UI线程开始下载
        activity.runOnUiThread(AlbumPermissionRequest(this, downloadTask))
    }

    /**
     * Synchronous: the string result goes straight back to the page instead of through a callback.
     */
    @Keep
    @JavascriptInterface
    fun cancelDownload(body: Any?): Any {
        val result = parseRequest<CancelDownloadRequest>(body as JSONObject)
        if (result is Result.Failure) {
            return CommonSyncResponse("Unmarshal failed").toJson()
        }
        val req = (result as Result.Success<CancelDownloadRequest>).value
        // Removal happens first, so a second cancel for the same url gets "not found".
        // `downloadId` is set only once enqueueDownload has run, so a task cancelled before that
        // is only dropped from the map.
        downloadTasks.remove(req.url)?.let { task ->
            task.downloadId?.let { id ->
                val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                manager.remove(id)
            }
            return CommonSyncResponse().toJson()
        }
        // Also the reply when the download already failed, because onDownloadError removes its
        // entry.
        return CommonSyncResponse("Download task with url = ${req.url} not found").toJson()
    }

    /**
     * Unlike startLiveUpload, a parse failure here ends the callback with complete instead of
     * setProgressData.
     */
    @Keep
    @JavascriptInterface
    fun startAlbumUpload(body: Any?, callback: CompletionHandler<Any>) {
        val result = parseRequest<UploadRequest>(body as JSONObject)
        if (result is Result.Failure) {
            callback.complete(
                UploadResponse(
                    type = ResponseType.STATUS,
                    status = UploadStatus.FAILED,
                    error = "Unmarshal failed",
                    taskId = ""
                ).toJson()
            )

            return
        }
        val req = (result as Result.Success<UploadRequest>).value

        // The check is made before any task exists, so a refused request leaves uploadTasks
        // unchanged.
        if (uploadPending.get()) {
            callback.complete(
                UploadResponse(
                    type = ResponseType.STATUS,
                    status = UploadStatus.FAILED,
                    error = "Pending upload task exist, wait until done",
                    taskId = ""
                ).toJson()
            )
            return
        }

        // Set before the task is stored and the picker opened, so a second call arriving during
        // picker launch is refused.
        uploadPending.set(true)

        // The taskId comes from UploadTask itself; the page first learns it from the CREATED
        // message sent below.
        val uploadTask = UploadTask(
            serverAddr = req.serverAddr,
            userToken = req.userToken,
            taskType = TaskType.ALBUM,
            callback = callback,
            compressQuality = req.compressQuality,
            uploadType = req.uploadType
        )

        // 存到本地
        uploadTasks.put(uploadTask.taskId, uploadTask)

        // 通知任务已创建
        callback.setProgressData(
            UploadResponse(
                type = ResponseType.STATUS,
                status = UploadStatus.CREATED,
                taskId = uploadTask.taskId
            ).toJson()
        )

        // Any uploadType other than IMAGE or VIDEO lets the system picker offer both kinds of
        // media.
        val mediaType = when (uploadTask.uploadType) {
            UploadType.IMAGE -> PickVisualMedia.ImageOnly
            UploadType.VIDEO -> PickVisualMedia.VideoOnly
            else -> PickVisualMedia.ImageAndVideo
        }

        // 系统媒体选择器
        activity.runOnUiThread(MediaPickLauncher(this@JSUploaderAPI, mediaType, uploadTask))
    }

    @Keep
    @JavascriptInterface
    fun startLiveUpload(body: Any?, callback: CompletionHandler<Any>) {
        // A parse failure here is sent with setProgressData, leaving the page's callback open,
        // whereas startAlbumUpload uses complete.
        val result = parseRequest<UploadRequest>(body as JSONObject)
        if (result is Result.Failure) {
            callback.setProgressData(
                UploadResponse(
                    type = ResponseType.STATUS,
                    status = UploadStatus.FAILED,
                    error = "Unmarshal failed",
                    taskId = ""
                ).toJson()
            )

            return
        }
        val req = (result as Result.Success<UploadRequest>).value

        if (uploadPending.get()) {
            callback.complete(
                UploadResponse(
                    type = ResponseType.STATUS,
                    status = UploadStatus.FAILED,
                    error = "Pending upload task exist, wait until done",
                    taskId = ""
                ).toJson()
            )
            return
        }

        uploadPending.set(true)

        val uploadTask = UploadTask(
            serverAddr = req.serverAddr,
            userToken = req.userToken,
            taskType = TaskType.LIVE,
            callback = callback,
            compressQuality = req.compressQuality,
            uploadType = req.uploadType
        )

        // 存到本地
        uploadTasks.put(uploadTask.taskId, uploadTask)

        // 通知任务已创建
        callback.setProgressData(
            UploadResponse(
                type = ResponseType.STATUS,
                status = UploadStatus.CREATED,
                taskId = uploadTask.taskId
            ).toJson()
        )

        // The live path goes through a camera permission request on the UI thread instead of the
        // media picker.
        activity.runOnUiThread(CameraPermissionRequest(this@JSUploaderAPI, uploadTask))
    }

    @Keep
    @JavascriptInterface
    @Throws(JSONException::class)
    fun openURL(body: Any?): Any {
        // Any scheme is passed to ACTION_VIEW. If no activity can handle the URI, startActivity
        // throws ActivityNotFoundException, which is not caught here.
        val result = parseRequest<OpenURLRequest>(body as JSONObject)
        if (result is Result.Failure) {
            return CommonSyncResponse("Unmarshal failed").toJson()
        }
        val uReq = (result as Result.Success<OpenURLRequest>).value
        val intent = Intent(
            Intent.ACTION_VIEW,
            uReq.url.toUri()
        )
        activity.startActivity(intent)
        return CommonSyncResponse().toJson()
    }

    @Keep
    @JavascriptInterface
    @Throws(JSONException::class)
    fun playStream(body: Any?): Any {
        // The MIME type is guessed only from the last path segment's extension, and nothing but
        // images and videos is told apart.
        val result = parseRequest<PlayStreamRequest>(body as JSONObject)
        if (result is Result.Failure) {
            return CommonSyncResponse("Unmarshal failed").toJson()
        }
        val sReq = (result as Result.Success<PlayStreamRequest>).value
        val videoUri = sReq.url.toUri()

        // For example, `.../clip.MP4?x=1` gives the segment `clip.MP4` and the extension `mp4`. A
        // segment without a dot gives "", and a URI without a path gives null; neither is an image
        // extension, so both become `video/mp4`.
        val mediaExt = videoUri.lastPathSegment?.substringAfterLast('.', "")?.lowercase()

        val imageExtensions =
            arrayOf("jpg", "jpeg", "png", "gif", "bmp", "tiff", "webp") // 可根据需要添加

        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(
                videoUri,
                if (mediaExt in imageExtensions) "image/jpeg" else "video/mp4"
            )
            // The page's URI gets no read grant when it names one of the app's own providers.
            .setFlags(
                if (activity.packageManager.resolveContentProvider(videoUri.authority ?: "", 0)
                        ?.packageName == activity.packageName) 0
                else Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

        activity.startActivity(intent)

        return CommonSyncResponse().toJson()
    }

    @Keep
    @JavascriptInterface
    fun cancelUpload(body: Any?): Any {
        // Cancelling stops both transcoding and streaming, then ends the page's callback with
        // CANCELED.
        val result = parseRequest<CancelOrRetryUploadRequest>(body as JSONObject)
        if (result is Result.Failure) {
            logger.error("Failed to parse cancel upload request", result.exception)
            return CommonSyncResponse("Unmarshal failed: ${result.exception.message}").toJson()
        }
        val cReq = (result as Result.Success<CancelOrRetryUploadRequest>).value

        logger.info("Cancelling upload task: ${cReq.taskId}")

        val task = uploadTasks.get(cReq.taskId)
        if (task == null) {
            logger.warn("Upload task ${cReq.taskId} not found in queue")
            return CommonSyncResponse("Task id = ${cReq.taskId} not found").toJson()
        }

        try {
            // This will interrupt the ongoing transcoding process
            val future = task.transcodeCancelFuture
            // The result is false when no future exists yet (an image task, or transcoding not yet
            // started) or when the future has already finished; it is only logged.
            val transcodeCancelled = future?.cancel(true) == true

            // Cancel data sink
            task.dataSink?.let { dataSink ->
                try {
                    dataSink.cancel()
                    logger.info("GrpcDataSink cancelled for task ${cReq.taskId}")
                } catch (e: Exception) {
                    logger.error("Error cancelling GrpcDataSink for task ${cReq.taskId}", e)
                }
            }

            // Remove task from queue
            val removedTask = uploadTasks.remove(cReq.taskId)
            removedTask?.let {
                val callback = it.callback

                // Send cancelled status
                val cancelledResponse = UploadResponse(
                    type = ResponseType.STATUS,
                    status = UploadStatus.CANCELED,
                    taskId = cReq.taskId,
                    uploadType = it.uploadType,
                    error = "Upload cancelled by user"
                )
                callback.complete(cancelledResponse.toJson())
            }

            logger.info("Successfully cancelled upload task ${cReq.taskId}, transcode cancel result: $transcodeCancelled")
            return CommonSyncResponse().toJson()

        } catch (e: Exception) {
            logger.error("Error during cancel upload for task ${cReq.taskId}", e)
            return CommonSyncResponse("Cancel failed: ${e.message}").toJson()
        }
    }

    @Keep
    @JavascriptInterface
    fun retryUpload(body: Any?): Any {
        // The task must still be in uploadTasks, which holds after onUploadError or a
        // startTranscode failure, because neither removes it.
        val result = parseRequest<CancelOrRetryUploadRequest>(body as JSONObject)
        if (result is Result.Failure) {
            return CommonSyncResponse("Unmarshal failed").toJson()
        }
        val cReq = (result as Result.Success<CancelOrRetryUploadRequest>).value

        // The early return leaves retryUpload straight from inside the elvis branch.
        val task = uploadTasks.get(cReq.taskId) ?: let {
            return CommonSyncResponse("Task id = ${cReq.taskId} not found").toJson()
        }

        // canRetry is set by onUploadError (true by default) and by the startTranscode catch.
        if (!task.canRetry) {
            return CommonSyncResponse("Task id = ${cReq.taskId} not in retry-able status").toJson()
        }

        // Cleared before the coroutine starts, so a second retryUpload during this attempt is
        // refused until a new failure sets the flag again.
        task.canRetry = false
        // 异步执行重试
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // When the hash lookup does not finish the upload, images go through compression and
            // all other types through transcoding.
            flashUpload(task) { retryTask ->
                if (retryTask.uploadType == UploadType.IMAGE) compressImage(retryTask)
                else startTranscode(retryTask)
            }
        }

        return CommonSyncResponse().toJson()
    }

    @Keep
    @JavascriptInterface
    fun listenKeyboardState(body: Any?, callback: CompletionHandler<Any>) {
        // The page's handler is stored even when an observer already exists, so the running
        // observer can report through the newest callback.
        keyboardCallback = callback
        if (keyboardObserver == null)
            activity.runOnUiThread(KeyboardListenerRunnable(this@JSUploaderAPI))
    }

    /**
     * Each call creates a new, empty, uniquely named file such as `capture/image_<digits>.jpg`
     * under the app's external files dir. FileProvider.getUriForFile throws
     * IllegalArgumentException if no provider with the `<package>.uploader_provider` authority
     * covers that path.
     */
    fun createImageUri(): Uri {
        val imagePath = File(activity.getExternalFilesDir(null), "capture")
        imagePath.mkdirs()
        val file = File.createTempFile("image_", ".jpg", imagePath)
        return FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.uploader_provider",
            file
        )
    }

    /**
     * Same as createImageUri, except the prefix is `video_` and the suffix is `.mp4`.
     */
    fun createVideoUri(): Uri {
        val videoPath = File(activity.getExternalFilesDir(null), "capture")
        videoPath.mkdirs()
        val file = File.createTempFile("video_", ".mp4", videoPath)
        return FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.uploader_provider",
            file
        )
    }

    /**
     * The three actions receive this API and the task, so capture, video capture or dismissal can
     * each continue or end the same upload.
     */
    fun launchPicker(task: UploadTask) {
        UploadChooserDialog().showChooser(
            activity,
            task.uploadType,
            ImageCaptureAction(this, task),
            VideoCaptureAction(this, task),
            ChooserCancelAction(this, task)
        )
    }

    /**
     * Rounds half up for positive values: at density 2.75, px 100 gives 36.36 + 0.5 = 36.86, then
     * 36; px 101 gives 36.73 + 0.5 = 37.23, then 37.
     */
    fun pxToDp(px: Int): Int {
        val density = activity.resources.displayMetrics.density
        return (px / density + 0.5f).toInt()
    }

    // 开始下载任务
    fun enqueueDownload(task: DownloadTask) {
        // The filename comes from the page, so it is checked against the DCIM directory before it
        // is used as the destination.
        val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // For example, with DCIM at `/s/DCIM`, the name `a/b.jpg` passes, while
        // `../Pictures/x.jpg` and "" fail and end the task through onDownloadError.
        if (!isInsideDirectory(dcimDir, task.filename)) {
            onDownloadError(task.url, "Invalid filename")
            return
        }
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(task.url.toUri()).apply {
            // extraHeaders is read as `name=value` pairs separated by commas, split at the first
            // '='. For example, `A=1=2, B = x` adds A: `1=2` and B: `x`; an entry with no '=' is
            // skipped.
            task.extraHeaders?.let { h ->
                val headers = h.split(",")
                headers.forEach {
                    val r = it.split("=", limit = 2)
                    if (r.size == 2) addRequestHeader(r[0].trim(), r[1].trim())
                }
            }
            setTitle(task.filename)
            // The destination uses the same filename that isInsideDirectory checked.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, task.filename)
            setAllowedOverRoaming(true)
            setAllowedOverMetered(true)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }
        // The id is stored so that cancelDownload can remove the request from DownloadManager.
        val id = manager.enqueue(request)
        task.downloadId = id
        // The main-looper handler makes observer callbacks run on the UI thread.
        // notifyForDescendants is false, so only changes to this download's own row are delivered.
        DownloadObserver(
            Handler(Looper.getMainLooper()),
            manager,
            task.downloadId!!,
            DownloadProgressListener(this, task)
        ).also {
            activity.contentResolver.registerContentObserver(
                "content://downloads/my_downloads/${task.downloadId}".toUri(),
                false,
                it
            )
        }
    }

    /**
     * Canonical paths resolve `..` and symlinks before the prefix test. Adding the separator means
     * a sibling such as `/s/DCIM2/x` does not count as inside `/s/DCIM`, and any IOException
     * counts as outside.
     */
    private fun isInsideDirectory(base: File, name: String): Boolean = try {
        val dir = base.canonicalFile
        File(dir, name).canonicalFile.path.startsWith(dir.path + File.separator)
    } catch (e: IOException) {
        false
    }

    /**
     * Transcoding writes straight into a GrpcDataSink, so encoding and upload happen in one pass;
     * TranscodeCallback receives the results.
     */
    fun startTranscode(task: UploadTask) {
        try {
            logger.verbose("Building transcoding options...")
            logger.info("Use grpcServerAddr = ${task.serverAddr} to upload video payload")

            val channel = GrpcChannelManager.getOrCreateChannel(task.serverAddr)

            // 创建 GrpcDataSink
            val dataSink = GrpcDataSink(
                channel,
                task.userToken,
                task.taskId,
                "Video_${System.currentTimeMillis()}.mp4",
                task.srcFileHash!!,
                UploadConstants.timeoutSeconds
            )
            // Kept on the task so that cancelUpload can cancel the sink.
            task.dataSink = dataSink

            // Input is read from the content URI the user picked or captured, and a
            // ThumbnailRequest is decoded alongside it.
            val builder = Transcoder.into(task.dataSink!!)
            builder.addDataSource(UriDataSource(activity, task.uploadSourceUri!!))
            .addDecodeRequest(ThumbnailRequest())
            logger.verbose("Starting transcoding!")
            // Output targets 128 kbps audio and 2 Mbps video at 30 fps; DefaultValidator decides
            // whether the transcode may go ahead.
            val future = builder
                .setListener(TranscodeCallback(this, task))
                .setAudioTrackStrategy(
                    DefaultAudioStrategy.builder()
                        .bitRate(128000L)
                        .build()
                )
                .setVideoTrackStrategy(
                    DefaultVideoStrategy.atMost(1280)
                        .bitRate(2000000L)
                        .frameRate(30)
                        .build()
                )
                .setValidator(DefaultValidator())
                .transcode()
            // Stored for cancelUpload, which calls `cancel(true)` on it.
            task.transcodeCancelFuture = future
        } catch (e: Exception) {
            // The task is looked up again, so if it was cancelled and removed meanwhile, no FAILED
            // message is sent.
            val t = uploadTasks.get(task.taskId)
            t?.let {
                t.canRetry = true // can retry
                val callback = it.callback
                val uploadResponse = UploadResponse(
                    type = ResponseType.STATUS,
                    status = UploadStatus.FAILED,
                    taskId = task.taskId,
                    uploadType = it.uploadType,
                    error = e.message
                )

                callback.setProgressData(uploadResponse.toJson())
            }
        }
    }

    /**
     * The task stays in uploadTasks so that retryUpload can find it. A FAILED message is sent
     * through setProgressData, leaving the page's callback open for a retry.
     */
    fun onUploadError(
        taskId: String,
        uploadType: UploadType?,
        message: String,
        canRetry: Boolean = true
    ) {
        // Logged even when no task matches, as when the task was cancelled; in that case nothing
        // reaches the page.
        logger.error("Upload error for task $taskId (type: ${uploadType}): $message")
        val task = uploadTasks.get(taskId)
        task?.let {
            it.canRetry = canRetry
            val callback = it.callback
            val uploadResponse = UploadResponse(
                type = ResponseType.STATUS,
                status = UploadStatus.FAILED,
                taskId = taskId,
                canRetry = canRetry,
                uploadType = uploadType,
                error = message
            )
            callback.setProgressData(uploadResponse.toJson())
        }
    }

    /**
     * Unlike onUploadError, this removes the task and ends the callback with complete, so a failed
     * download cannot be cancelled or continued.
     */
    private fun onDownloadError(
        url: String,
        message: String
    ) {
        logger.error("Download error for url $url: $message")
        val task = downloadTasks.remove(url)
        task?.let {
            val callback = it.callback
            callback?.complete(
                DownloadResponse(
                    type = ResponseType.STATUS,
                    status = DownloadStatus.FAILED,
                    url = url,
                    error = message
                ).toJson()
            )
        }
    }

    /**
     * Builds T from its first constructor by matching each parameter name to a JSON key; any
     * exception becomes a Failure.
     */
    private inline fun <reified T : Any> parseRequest(raw: JSONObject): Result<T> {
        return try {
            val constructor = T::class.constructors.first()
            // Every parameter gets an entry, so Kotlin defaults are never used: a missing key
            // passes null, and callBy throws for a non-nullable parameter, which becomes a
            // Failure.
            val args = constructor.parameters.associateWith { param ->
                val value = raw.opt(param.name)
                val paramType = param.type.classifier
                // Classes must match exactly. A JSON 80 arrives as Integer, so it fits an Int
                // parameter but not a Long one. An explicit JSON null arrives as JSONObject.NULL,
                // not null, and fails as a type mismatch.
                if (value != null && value::class != paramType) {
                    val enumClass = paramType as? KClass<*>
                    // Enum parameters accept only a string equal to a constant's exact name, case
                    // included.
                    if (enumClass != null && enumClass.isSubclassOf(Enum::class) && value is String) {
                        try {
                            @Suppress("UNCHECKED_CAST")
                            java.lang.Enum.valueOf(enumClass.java as Class<out Enum<*>>, value)
                        } catch (e: IllegalArgumentException) {
                            throw IllegalArgumentException("Unknown enum value for ${enumClass.simpleName}: '$value'")
                        }
                    } else {
                        throw IllegalArgumentException("Type mismatch for parameter: ${param.name}")
                    }
                } else {
                    value
                }
            }
            // callBy also throws when a value's type does not fit, and the catch below turns that
            // into a Failure.
            Result.Success(constructor.callBy(args))
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    companion object {
        /**
         * A single logger is shared by all instances and named after the companion class.
         */
        @JvmStatic
        val logger = Logger(Companion::class.java.simpleName)
    }

    // 图片压缩任务
    fun compressImage(task: UploadTask) {
        // Compression loads the picked image by content URI with downsampling; CompressConfigurer
        // receives the result for this task.
        val builder = Luban.with(activity).load(task.uploadSourceUri!!)
            .useDownSample(true)
            .ignoreBy(500L)
        // Quality is passed to Luban only when the page sent compressQuality.
        task.compressQuality?.let { builder.quality(it) }
        builder
            .concurrent(true)
            .compressObserver(CompressConfigurer(this@JSUploaderAPI, task))
            .launch()
    }

    // 上传压缩图片
    internal suspend fun uploadImage(
        taskId: String,
        image: CompressedImage
    ) {
        // A task that was cancelled before compression finished is already gone, so nothing is
        // uploaded.
        val task = uploadTasks.get(taskId) ?: return
        try {
            val channel = GrpcChannelManager.getOrCreateChannel(task.serverAddr)
            // Each call carries the task's token and id as credentials and uses the shared timeout
            // as its deadline.
            val stub = NetworkMuxerServiceCoroutineStub(channel)
                .withCallCredentials(TaskTokenCredentials(task.userToken, task.taskId))
                .withInterceptors(DeadlineInterceptor(UploadConstants.timeoutSeconds, TimeUnit.SECONDS))

            val request = Payload.UploadImagePayloadRequest.newBuilder()
                .setOutputName(image.name)
                .setSrcFileHash(task.srcFileHash)
                .setImageBytes(ByteString.copyFrom(image.bytes))
                .build()

            // This suspends until the server answers or the deadline interceptor ends the call.
            val response = stub.uploadImagePayload(request)

            // The task is looked up again because cancelUpload may have removed it during the
            // call; in that case the outcome is dropped.
            val t = uploadTasks.get(taskId)
            t?.let {
                // On success the page gets PROGRESS 100 and then a final COMPLETED with the server
                // URL. Any other code becomes a retry-able FAILED.
                if (response.code == Payload.ServerCode.Server_Success) {

                    val progressCallback = it.callback

                    // 更新完成进度
                    val completeProgress = UploadResponse(
                        type = ResponseType.PROGRESS,
                        status = UploadStatus.UPLOADING,
                        taskId = it.taskId,
                        uploadType = it.uploadType,
                        progress = 100
                    )
                    progressCallback.setProgressData(completeProgress.toJson())

                    // 移除任务
                    uploadTasks.remove(it.taskId)?.let {
                        // The last message goes through complete, so this upload's callback
                        // receives nothing after it.
                        val callback = it.callback

                        val uploadResponse = UploadResponse(
                            type = ResponseType.STATUS,
                            status = UploadStatus.COMPLETED,
                            taskId = it.taskId,
                            uploadType = it.uploadType,
                            url = response.url
                        )

                        callback.complete(uploadResponse.toJson())
                    }
                } else {
                    logger.warn("Upload image failed for task ${it.taskId}: ${response.msg}")
                    onUploadError(it.taskId, it.uploadType, response.msg, true)
                }
            }

        } catch (e: Exception) {
            // If the task was removed during the call, t is null and onUploadError only logs.
            logger.error("Upload image exception for task $taskId", e)
            val t = uploadTasks.get(taskId)
            onUploadError(taskId, t?.uploadType, e.message ?: "Unknown error", true)
        }
    }

    /**
     * Asks the server whether a file with this hash already exists, so the upload can be skipped.
     * Any other outcome is passed on to UploadSuccessNotifier or UploadErrorNotifier on the UI
     * thread, together with nextAction.
     */
    internal suspend fun flashUpload(task: UploadTask, nextAction: (task: UploadTask) -> Unit) {
        if (task.srcFileHash == null) {
            // The hash is computed once and kept on the task, so retries reuse it. Any exception
            // from hashing is outside the try and propagates to the caller.
            task.srcFileHash = FileHashUtil.computeHash(activity, task.uploadSourceUri!!)
        }
        try {
            val channel = GrpcChannelManager.getOrCreateChannel(task.serverAddr)
            val stub = NetworkMuxerServiceCoroutineStub(channel)
                .withCallCredentials(TaskTokenCredentials(task.userToken, task.taskId))
                .withInterceptors(DeadlineInterceptor(15, TimeUnit.SECONDS))
            val request = Payload.FlashUploadRequest.newBuilder()
                .setFileHash(task.srcFileHash)
                .build()

            val response = stub.flashUpload(request)

            // 更新原始任务状态
            val t = uploadTasks.get(task.taskId)
            t?.let {
                // Both a success code and a non-empty url are needed to finish here; a success
                // without a url is treated like a miss.
                if (response.code == Payload.ServerCode.Server_Success && !response.url.isNullOrEmpty()) {

                    val progressCallback = it.callback

                    // 更新完成进度
                    val completeProgress = UploadResponse(
                        type = ResponseType.PROGRESS,
                        status = UploadStatus.UPLOADING,
                        taskId = it.taskId,
                        uploadType = it.uploadType,
                        progress = 100
                    )
                    progressCallback.setProgressData(completeProgress.toJson())

                    uploadTasks.remove(it.taskId)?.let {
                        val callback = it.callback

                        val uploadResponse = UploadResponse(
                            type = ResponseType.STATUS,
                            status = UploadStatus.COMPLETED,
                            taskId = it.taskId,
                            uploadType = it.uploadType,
                            url = response.url
                        )

                        callback.complete(uploadResponse.toJson())
                    }
                } else {
                    logger.verbose("flashUpload request for taskId = ${it.taskId}, srcFile = ${it.uploadSourceUri}, srcHash = ${it.srcFileHash}, status = ${response.msg}")
                    activity.runOnUiThread(
                        UploadSuccessNotifier(
                            it,
                            this@JSUploaderAPI,
                            response,
                            nextAction
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // As with success, nothing is scheduled if the task was removed meanwhile.
            val t = uploadTasks.get(task.taskId)
            t?.let {
                logger.verbose("flashUpload request for taskId = ${it.taskId}, srcFile = ${it.uploadSourceUri}, srcHash = ${it.srcFileHash}, exp = $e")
                activity.runOnUiThread(
                    UploadErrorNotifier(
                        it,
                        this@JSUploaderAPI,
                        e,
                        nextAction
                    )
                )
            }
        }
    }

    sealed class Result<out T> {
        data class Success<T>(val value: T) : Result<T>()
        data class Failure(val exception: Throwable) : Result<Nothing>()
    }

}

// Page-facing JSON of a response object: one field per property, null ones left out.
fun <T : Any> T.toJson(): JSONObject {
    val json = JSONObject()
    // Reads every member property by reflection through its getter, including ones not declared in
    // the constructor.
    this::class.memberProperties.forEach {
        val v = it.getter.call(this)
        json.put(it.name, v)
    }
    return json
}
