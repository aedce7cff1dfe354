package com.video.uploader

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.valririx.activity.DSWebView
import com.video.transcoder.common.TrackStatus
import com.video.transcoder.common.TrackType
import com.video.uploader.callback.GrpcDataSink
import io.grpc.Server
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import network.muxer.api.Payload
import network.muxer.api.Payload.PayloadType.*
import network.muxer.server.MuxerServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.util.DataSource

/** The page's `upload` API, called as the page calls it: through the bridge of a VideoUploaderWebView. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JSUploaderAPITest.PageScripts::class])
class JSUploaderAPITest {
    /** Keeps every script the bridge runs in the page (its answers to the page's callbacks). */
    @Implements(WebView::class)
    class PageScripts : ShadowWebView() {
        /**
         * Scripts are recorded and never run, and the callback is never called.
         */
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts.add(script)
        }

        companion object {
            /**
             * The list is shared by every shadow instance. Answers can be added from upload
             * threads while the test reads, hence the copy-on-write list; setUp clears it.
             */
            val scripts = CopyOnWriteArrayList<String>()
        }
    }

    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: Server
    private lateinit var store: File
    private lateinit var activity: ComponentActivity
    private lateinit var page: DSWebView.InnerJavascriptInterface
    private var calls = 0
    private val addr get() = "127.0.0.1:${server.port}"

    @Before fun setUp() {
        PageScripts.scripts.clear()
        // FileProvider keeps its roots across tests, while each test gets other app folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        store = folder.newFolder("muxer")
        // Port 0 lets the server take any free port; addr reads the port the server got.
        server = MuxerServer.start(0, store)
        // The MIME mappings are added here because the tests rely on jpg and mp4 resolving to
        // these types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = VideoUploaderWebView(activity)
        activity.setContentView(view)
        page = shadowOf(view).getJavascriptInterface("_dsbridge") as DSWebView.InnerJavascriptInterface
    }

    @After fun tearDown() {
        server.shutdownNow()
    }

    /** An asynchronous call; answers are read back by the returned callback name. */
    private fun call(method: String, data: String): String {
        // Each call gets its own callback name so its answers are not mixed with an earlier
        // call's.
        val name = "cb${++calls}"
        // With _dscbstub the call is asynchronous, and its answers come back as scripts that call
        // the named callback.
        page.call("upload.$method", """{"data":$data,"_dscbstub":"$name"}""")
        return name
    }

    /**
     * Without _dscbstub the call's result is returned at once.
     */
    private fun sync(method: String, data: String) =
        JSONObject(page.call("upload.$method", """{"data":$data}""")).getJSONObject("data")

    /**
     * A script reads like cb3({...}.data); the JSON runs from just after "cb3(" up to the last
     * ".data);".
     */
    private fun answers(name: String) = PageScripts.scripts.filter { it.startsWith("$name(") }
        .map { JSONObject(it.substring(name.length + 1, it.lastIndexOf(".data);"))).getJSONObject("data") }

    /**
     * Polls for up to 30 s, idling the main looper each round because answers are posted there; it
     * returns all answers so far once one has the status.
     */
    private fun await(name: String, status: String): List<JSONObject> {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val got = answers(name)
            if (got.any { it.optString("status") == status }) return got
            check(System.currentTimeMillis() < end) { "no $status in $got" }
            Thread.sleep(10)
        }
    }

    private fun request(type: String) = """{"serverAddr":"$addr","userToken":"t","uploadType":"$type"}"""
    private fun upload(type: String) = call("startAlbumUpload", request(type))

    private fun file(name: String, bytes: ByteArray): Uri {
        val file = File(activity.getExternalFilesDir(null), "capture/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(bytes)
        // The authority has to match the uploader's provider or getUriForFile throws.
        return FileProvider.getUriForFile(activity, "${activity.packageName}.uploader_provider", file)
    }

    private fun jpeg(): ByteArray {
        val out = ByteArrayOutputStream()
        // A 2000 × 1500 image at quality 100, so the uploaded copy is smaller and its 1280 width
        // shows it was scaled down.
        Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    /** The next activity started for a result with [action]; permission requests come this way too. */
    private fun started(action: String) =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == action }

    /** The system picker answers with [uri] (null: the user backed out). */
    private fun pick(uri: Uri?) {
        val started = started(MediaStore.ACTION_PICK_IMAGES)
        // A cancelled result carries null data, as when the user backs out.
        shadowOf(activity).receiveResult(started.intent, if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The system's permission dialog answers. */
    private fun answerPermission(granted: Boolean) {
        val asked = started("android.content.pm.action.REQUEST_PERMISSIONS").intent
        val names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting in the shadow application makes later permission checks agree with the answer.
        if (granted) shadowOf(activity.application).grantPermissions(*names)
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1)))
    }

    /**
     * distinct folds repeated progress answers into one entry per type and status.
     */
    private fun statuses(got: List<JSONObject>) = got.map { it.getString("type") + ":" + it.getString("status") }.distinct()

    @Test fun albumImageIsCompressedAndUploaded() {
        val cb = upload("IMAGE")
        val source = jpeg()
        pick(file("a.jpg", source))
        val got = await(cb, "COMPLETED")
        assertEquals(listOf("STATUS:CREATED", "STATUS:CHOSEN", "PROGRESS:UPLOADING", "THUMBNAIL:UPLOADING", "STATUS:COMPLETED"), statuses(got))
        assertEquals(listOf(5, 50, 100), got.filter { it.has("progress") }.map { it.getInt("progress") })
        val stored = File(URI(got.last().getString("url"))).readBytes()
        assertTrue(stored.size < source.size)
        assertEquals(1280, BitmapFactory.decodeByteArray(stored, 0, stored.size).width)
    }

    @Test fun albumVideoIsStreamedThroughTheDataSink() {
        // Each byte holds its index, so the joined frames also check the order of the bytes.
        val bytes = ByteArray(2_500_000) { it.toByte() }
        val uri = file("v.mp4", bytes)
        val format = MediaFormat.createVideoFormat("video/avc", 640, 360).apply { setLong(MediaFormat.KEY_DURATION, 5_000_000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, uri, null), format, bytes)
        // The frame at 50,000 µs gives the video its thumbnail.
        ShadowMediaMetadataRetriever.addFrame(activity, uri, 50_000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        val cb = upload("VIDEO")
        pick(uri)
        val got = await(cb, "COMPLETED")
        assertEquals(listOf("STATUS:CREATED", "STATUS:CHOSEN", "THUMBNAIL:UPLOADING", "PROGRESS:UPLOADING", "STATUS:COMPLETED"), statuses(got))
        fun units(url: String) = File(URI(url)).inputStream().use { input ->
            generateSequence { Payload.PayloadUnit.parseDelimitedFrom(input) }.toList()
        }
        val units = units(got.last().getString("url"))
        assertEquals(listOf(Meta_OutputName, Meta_TrackFormat, Mark_Start, Payload_Thumbnail, Payload_Frame, Payload_Frame, Payload_Frame, Mark_End), units.map { it.type })
        assertEquals(bytes.toList(), units.filter { it.type == Payload_Frame }.flatMap { it.frame.buffer.toByteArray().toList() })

        // Samples that come before their track's format are held back, more than 256 KiB of them too
        val sink = GrpcDataSink(GrpcChannelManager.getOrCreateChannel(addr), "t", "held", "held.mp4", "held", 30L)
        sink.setTrackStatus(TrackType.VIDEO, TrackStatus.COMPRESSING)
        sink.setTrackStatus(TrackType.AUDIO, TrackStatus.ABSENT)
        val held = bytes.copyOf(200_000)
        // Two samples of 200,000 bytes make 400,000 bytes, more than 262,144, before the format is
        // known; both must still reach the stream.
        repeat(2) { sink.writeSample(TrackType.VIDEO, ByteBuffer.wrap(held), MediaCodec.BufferInfo().apply { set(0, held.size, 0, 0) }) }
        sink.setTrackFormat(TrackType.VIDEO, format.apply { setInteger(MediaFormat.KEY_BIT_RATE, 1) })
        // stop() answers the stored stream's URL.
        assertEquals((held + held).toList(), units(sink.stop()!!).filter { it.type == Payload_Frame }.flatMap { it.frame.buffer.toByteArray().toList() })
    }

    @Test fun sameFileAgainCompletesByFlashUpload() {
        val uri = file("a.jpg", jpeg())
        val first = upload("IMAGE")
        pick(uri)
        val url = await(first, "COMPLETED").last().getString("url")
        val again = upload("IMAGE")
        pick(uri)
        val got = await(again, "COMPLETED")
        assertEquals(url, got.last().getString("url"))
        assertEquals(listOf("STATUS:CREATED", "STATUS:CHOSEN", "PROGRESS:UPLOADING", "STATUS:COMPLETED"), statuses(got))
        // A single stored file shows the second upload did not store the image again.
        assertEquals(1, store.walk().count { it.isFile })
    }

    @Test fun liveUploadAsksForTheCamera() {
        val refused = call("startLiveUpload", request("IMAGE"))
        answerPermission(false)
        assertEquals("User refused to allow camera access!", await(refused, "CANCELED").last().getString("error"))

        val granted = call("startLiveUpload", request("IMAGE"))
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        answerPermission(true)
        val capture = started(MediaStore.ACTION_IMAGE_CAPTURE)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(output)!!.use { it.write(jpeg()) }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        assertTrue(await(granted, "COMPLETED").last().getString("url").startsWith("file:"))

        val video = call("startLiveUpload", request("VIDEO"))
        val record = started(MediaStore.ACTION_VIDEO_CAPTURE).intent
        val clip = record.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(clip)!!.use { it.write(ByteArray(1000)) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, clip, null), MediaFormat.createVideoFormat("video/avc", 64, 36), ByteArray(1000))
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, Intent())
        await(video, "COMPLETED")

        // An upload cancelled while the camera permission is asked for lets the next one start
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        val dropped = call("startLiveUpload", request("IMAGE"))
        // The first answer (CREATED) carries the task id.
        sync("cancelUpload", """{"taskId":"${answers(dropped)[0].getString("taskId")}"}""")
        answerPermission(true)
        // Only CREATED shows the new upload was not refused as pending.
        assertEquals(listOf("STATUS:CREATED"), statuses(answers(upload("IMAGE"))))
    }

    @Test fun cancelRetryAndUnknownTasks() {
        val running = upload("IMAGE")
        val id = answers(running)[0].getString("taskId")
        assertFalse(sync("cancelUpload", """{"taskId":"$id"}""").has("error"))
        assertEquals("Upload cancelled by user", await(running, "CANCELED").last().getString("error"))
        // The picker opened for the cancelled upload is answered so that the next pick finds its
        // own picker.
        pick(null)

        val port = server.port
        // awaitTermination frees the port so the next upload fails to connect.
        server.shutdownNow().awaitTermination()
        val failing = call("startAlbumUpload", """{"serverAddr":"127.0.0.1:$port","userToken":"t","uploadType":"IMAGE"}""")
        pick(file("a.jpg", jpeg()))
        assertTrue(await(failing, "FAILED").last().getBoolean("canRetry"))
        // Same port, so the failed task's stored address reaches the new server.
        server = MuxerServer.start(port, store)
        // Without resetting the backoff, the channel could wait before reconnecting and the retry
        // would wait too.
        GrpcChannelManager.getOrCreateChannel(addr).resetConnectBackoff()
        assertFalse(sync("retryUpload", """{"taskId":"${answers(failing)[0].getString("taskId")}"}""").has("error"))
        await(failing, "COMPLETED")

        assertEquals("Task id = x not found", sync("cancelUpload", """{"taskId":"x"}""").getString("error"))
        assertEquals("Task id = x not found", sync("retryUpload", """{"taskId":"x"}""").getString("error"))
    }

    @Test fun downloadMediaFollowsTheSystemDownload() {
        val manager = shadowOf(activity.getSystemService(DownloadManager::class.java))
        fun download(url: String, name: String) = call("downloadMedia", """{"url":"$url","filename":"$name"}""")
        assertEquals("Invalid url, only http/https is supported", await(download("ftp://127.0.0.1/a.jpg", "a.jpg"), "FAILED").last().getString("error"))
        assertEquals("Invalid filename", await(download("http://127.0.0.1/b.jpg", "../b.jpg"), "FAILED").last().getString("error"))

        val cb = download("http://127.0.0.1/a.jpg", "a.jpg")
        assertEquals(listOf("STATUS:CREATED"), statuses(answers(cb)))
        // The download id is not handed to the test, so the first ids are searched for the
        // request.
        val id = (0L..9L).first { manager.getRequest(it) != null }
        val system = shadowOf(manager.getRequest(id))
        fun report(status: Int, done: Long) {
            system.status = status
            system.totalSize = 200
            system.bytesSoFar = done
            // The change on this download's URI makes the uploader read its status again.
            activity.contentResolver.notifyChange(Uri.parse("content://downloads/my_downloads/$id"), null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        report(DownloadManager.STATUS_RUNNING, 50)
        report(DownloadManager.STATUS_SUCCESSFUL, 200)
        val got = await(cb, "COMPLETED")
        // 50 of 200 bytes gives 25.
        assertEquals(listOf(25, 100), got.filter { it.has("progress") }.map { it.getInt("progress") })

        download("http://127.0.0.1/c.jpg", "c.jpg")
        assertEquals(2, manager.requestCount)
        // Cancelling by URL removes that request, bringing the count from 2 to 1.
        assertFalse(sync("cancelDownload", """{"url":"http://127.0.0.1/c.jpg"}""").has("error"))
        assertEquals(1, manager.requestCount)
    }

    @Test fun viewIntentsAndKeyboardState() {
        sync("openURL", """{"url":"https://127.0.0.1/p"}""")
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://127.0.0.1/p", open.action to open.dataString)
        sync("playStream", """{"url":"https://127.0.0.1/v.mp4"}""")
        assertEquals("video/mp4", shadowOf(activity).nextStartedActivity.type)
        sync("playStream", """{"url":"https://127.0.0.1/p.png"}""")
        assertEquals("image/jpeg", shadowOf(activity).nextStartedActivity.type)
        sync("playStream", """{"url":"content://${activity.packageName}.uploader_provider/capture/v.mp4"}""")
        // The content URI is started without FLAG_GRANT_READ_URI_PERMISSION.
        assertEquals(0, shadowOf(activity).nextStartedActivity.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val cb = call("listenKeyboardState", "{}")
        // The keyboard is shown at 600 and then hidden; both changes must be answered in order.
        for (height in listOf(600, 0)) {
            ViewCompat.dispatchApplyWindowInsets(activity.window.decorView, WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, height))
                .setVisible(WindowInsetsCompat.Type.ime(), height > 0).build())
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("true:600", "false:0"), answers(cb).map { "${it.getBoolean("visible")}:${it.getInt("height")}" })
    }

    @Test fun malformedAndPendingRequestsFail() {
        // A numeric userToken and no server address fail to unmarshal.
        assertEquals("Unmarshal failed", await(call("startAlbumUpload", """{"userToken":1}"""), "FAILED").last().getString("error"))
        // This upload stays waiting for the picker, so the next one is refused as pending.
        upload("IMAGE")
        assertEquals("Pending upload task exist, wait until done", await(upload("VIDEO"), "FAILED").last().getString("error"))
    }
}
