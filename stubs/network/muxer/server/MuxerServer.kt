/*
 * Stand-in for the muxer's upload server, which no registry serves: a small working
 * NetworkMuxerService on 127.0.0.1, built on the given NetworkMuxerServiceImplBase. It keeps what it
 * receives in a folder, one sub-folder a source-file hash, and answers with the stored file's URL;
 * FlashUpload answers from what that folder holds. Settings: system properties muxer.port (0 picks a
 * free port) and muxer.dir.
 */
package network.muxer.server

import io.grpc.InsecureServerCredentials
import io.grpc.Server
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.okhttp.OkHttpServerBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import network.muxer.api.NetworkMuxerServiceGrpcKt
import network.muxer.api.Payload
import java.io.File
import java.io.OutputStream
import java.net.InetSocketAddress

class MuxerServer(private val dir: File) : NetworkMuxerServiceGrpcKt.NetworkMuxerServiceImplBase() {

    override suspend fun flashUpload(request: Payload.FlashUploadRequest): Payload.UploadPayloadResponse =
        stored(request.fileHash)?.let { answer(it) } ?: Payload.UploadPayloadResponse.newBuilder()
            .setCode(Payload.ServerCode.Server_NotFound).setMsg("no payload for hash " + request.fileHash).build()

    override suspend fun uploadImagePayload(request: Payload.UploadImagePayloadRequest): Payload.UploadPayloadResponse =
        withContext(Dispatchers.IO) {
            val file = target(request.srcFileHash, request.outputName)
            file.writeBytes(request.imageBytes.toByteArray())
            answer(file)
        }

    /** Meta_OutputName first, then metadata, Mark_Start, frames and Mark_End: each unit is kept as it came. */
    override fun uploadVideoPayload(requests: Flow<Payload.PayloadUnit>): Flow<Payload.UploadPayloadResponse> = flow {
        var file: File? = null
        var out: OutputStream? = null
        var ended = false
        try {
            requests.collect { unit ->
                if (out == null) {
                    if (unit.type != Payload.PayloadType.Meta_OutputName) {
                        throw StatusException(Status.FAILED_PRECONDITION.withDescription("Meta_OutputName must come first"))
                    }
                    file = target(unit.srcFileHash, unit.outputName)
                    out = file!!.outputStream().buffered()
                }
                unit.writeDelimitedTo(out)
                if (unit.type == Payload.PayloadType.Mark_Start) {
                    emit(Payload.UploadPayloadResponse.newBuilder().setCode(Payload.ServerCode.Server_Keep_Alive).build())
                }
                ended = unit.type == Payload.PayloadType.Mark_End
            }
        } finally {
            out?.close()
            if (!ended) file?.delete()
        }
        if (!ended) throw StatusException(Status.CANCELLED.withDescription("stream ended before Mark_End"))
        emit(answer(file!!))
    }.flowOn(Dispatchers.IO)

    private fun target(hash: String, name: String): File {
        val folder = File(dir, hash.ifEmpty { "unhashed" })
        folder.mkdirs()
        return File(folder, File(name).name.ifEmpty { "payload" })
    }

    private fun stored(hash: String): File? =
        if (hash.isEmpty()) null else File(dir, File(hash).name).listFiles()?.firstOrNull { it.isFile }

    private fun answer(file: File): Payload.UploadPayloadResponse = Payload.UploadPayloadResponse.newBuilder()
        .setCode(Payload.ServerCode.Server_Success).setUrl(file.toURI().toString()).build()

    companion object {
        /** Starts the server on 127.0.0.1:[port] (0: a free port, read back from Server.getPort()). */
        @JvmStatic
        fun start(port: Int, dir: File): Server =
            OkHttpServerBuilder.forPort(InetSocketAddress("127.0.0.1", port), InsecureServerCredentials.create())
                .addService(MuxerServer(dir)).build().start()

        @JvmStatic
        fun main(args: Array<String>) {
            val dir = File(System.getProperty("muxer.dir", "muxer-data"))
            val server = start(Integer.getInteger("muxer.port", 50051), dir)
            println("muxer server on 127.0.0.1:" + server.port + ", keeping payloads in " + dir.absolutePath)
            server.awaitTermination()
        }
    }
}
