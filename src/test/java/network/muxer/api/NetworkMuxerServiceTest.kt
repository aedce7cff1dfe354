package network.muxer.api

import com.google.protobuf.ByteString
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.Server
import io.grpc.StatusRuntimeException
import io.grpc.stub.StreamObserver
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import network.muxer.server.MuxerServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Runs in the app's host, as every test here does: a plain JVM test would leave android.os.Build broken for the others. */
@RunWith(RobolectricTestRunner::class)
class NetworkMuxerServiceTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: Server
    private lateinit var channel: ManagedChannel

    @Before fun start() {
        // Port 0 takes any free port, and each test stores in its own temporary folder.
        server = MuxerServer.start(0, folder.root)
        // The channel speaks plaintext to the local test server.
        channel = ManagedChannelBuilder.forAddress("127.0.0.1", server.port).usePlaintext().build()
    }

    @After fun stop() {
        // Both are shut down so no channel or port is kept into the next test.
        channel.shutdownNow()
        server.shutdownNow()
    }

    private fun image(hash: String) = Payload.UploadImagePayloadRequest.newBuilder()
        .setOutputName("a.jpg").setSrcFileHash(hash).setImageBytes(ByteString.copyFromUtf8("jpeg")).build()

    private fun video(vararg types: Payload.PayloadType) = types.map {
        Payload.PayloadUnit.newBuilder().setType(it).setOutputName("v.mp4").setSrcFileHash("vh")
            .setFrame(Payload.PayloadFrame.newBuilder().setBuffer(ByteString.copyFromUtf8("f"))).build()
    }

    /**
     * A complete stream in the order the server accepts: name, start, frame, end.
     */
    private val whole = video(Payload.PayloadType.Meta_OutputName, Payload.PayloadType.Mark_Start,
        Payload.PayloadType.Payload_Frame, Payload.PayloadType.Mark_End)

    /** Sends [units] on the async stub; answers the responses other than keep-alive, or the error. */
    private fun stream(units: List<Payload.PayloadUnit>): CompletableFuture<List<Payload.UploadPayloadResponse>> {
        val result = CompletableFuture<List<Payload.UploadPayloadResponse>>()
        val got = mutableListOf<Payload.UploadPayloadResponse>()
        val requests = NetworkMuxerServiceGrpc.newStub(channel).uploadVideoPayload(object : StreamObserver<Payload.UploadPayloadResponse> {
            override fun onNext(value: Payload.UploadPayloadResponse) {
                // Keep-alive answers are dropped so only the final answer is counted.
                if (value.code != Payload.ServerCode.Server_Keep_Alive) got.add(value)
            }
            override fun onError(t: Throwable) { result.completeExceptionally(t) }
            override fun onCompleted() { result.complete(got) }
        })
        // All units are sent and then the stream is half-closed; the future completes when the
        // server closes its side.
        units.forEach(requests::onNext)
        requests.onCompleted()
        return result
    }

    @Test fun blockingFlashUploadMissesThenHitsAfterUpload() {
        val blocking = NetworkMuxerServiceGrpc.newBlockingStub(channel)
        val ask = Payload.FlashUploadRequest.newBuilder().setFileHash("h1").build()
        // No upload with hash h1 has been stored yet.
        assertEquals(Payload.ServerCode.Server_NotFound, blocking.flashUpload(ask).code)
        val uploaded = blocking.uploadImagePayload(image("h1")).url
        val hit = blocking.flashUpload(ask)
        assertEquals(Payload.ServerCode.Server_Success, hit.code)
        assertEquals(uploaded, hit.url)
    }

    @Test fun futureUploadImageAnswersUrlOfStoredBytes() {
        val response = NetworkMuxerServiceGrpc.newFutureStub(channel).uploadImagePayload(image("h2")).get(10, TimeUnit.SECONDS)
        assertEquals(Payload.ServerCode.Server_Success, response.code)
        assertArrayEquals("jpeg".toByteArray(), File(URI(response.url)).readBytes())
    }

    @Test fun asyncVideoStreamIsStoredAndAnsweredWithUrl() {
        val responses = stream(whole).get(10, TimeUnit.SECONDS)
        assertEquals(1, responses.size)
        val stored = File(URI(responses[0].url)).inputStream().use { input ->
            generateSequence { Payload.PayloadUnit.parseDelimitedFrom(input) }.map { it.type }.toList()
        }
        // The stored file is the delimited units in the order they were sent.
        assertEquals(whole.map { it.type }, stored)
    }

    @Test fun videoStreamOutOfOrderOrCutShortFailsAndLeavesNothingToFlash() {
        // The first stream has no output name before its start mark; the second is cut off before
        // its end mark.
        for (units in listOf(video(Payload.PayloadType.Mark_Start, Payload.PayloadType.Mark_End),
                video(Payload.PayloadType.Meta_OutputName, Payload.PayloadType.Mark_Start))) {
            val failed = runCatching { stream(units).get(10, TimeUnit.SECONDS) }.exceptionOrNull()
            // get() wraps the stream error, so the gRPC status error is its cause.
            assertTrue(failed?.cause is StatusRuntimeException)
        }
        val ask = Payload.FlashUploadRequest.newBuilder().setFileHash("vh").build()
        // Neither failed stream left a file that flash upload can find by its hash.
        assertEquals(Payload.ServerCode.Server_NotFound, NetworkMuxerServiceGrpc.newBlockingStub(channel).flashUpload(ask).code)
    }

    @Test fun coroutineStubMakesTheSameCalls() = runBlocking {
        val stub = NetworkMuxerServiceGrpcKt.NetworkMuxerServiceCoroutineStub(channel)
        val ask = Payload.FlashUploadRequest.newBuilder().setFileHash("vh").build()
        assertEquals(Payload.ServerCode.Server_NotFound, stub.flashUpload(ask).code)
        assertEquals(Payload.ServerCode.Server_Success, stub.uploadImagePayload(image("h3")).code)
        val streamed = stub.uploadVideoPayload(flowOf(*whole.toTypedArray()))
        // single() requires exactly one answer besides keep-alive.
        val answer = mutableListOf<Payload.UploadPayloadResponse>().also { list -> streamed.collect { if (it.code != Payload.ServerCode.Server_Keep_Alive) list.add(it) } }.single()
        // After streaming, the flash upload by hash vh finds the streamed file and answers its
        // URL.
        assertEquals(answer.url, stub.flashUpload(ask).url)
    }
}
