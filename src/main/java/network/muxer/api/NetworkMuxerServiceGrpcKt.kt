package network.muxer.api

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerServiceDefinition
import io.grpc.ServiceDescriptor
import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import io.grpc.kotlin.ServerCalls
import io.grpc.kotlin.StubFor
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmStatic

/**
 * Holder for Kotlin coroutine-based client and server APIs for
 * network.muxer.api.NetworkMuxerService.
 */
object NetworkMuxerServiceGrpcKt {
    /**
     * Must match the full service name in the descriptor, since clients route calls by this
     * string.
     */
    const val SERVICE_NAME: String = "network.muxer.api.NetworkMuxerService"

    /**
     * These inline accessors read the Java holder on each access, so Kotlin and Java callers share
     * one descriptor instance per method.
     */
    @JvmStatic
  inline val flashUploadMethod: MethodDescriptor<Payload.FlashUploadRequest, Payload.UploadPayloadResponse>
        get() = NetworkMuxerServiceGrpc.getFlashUploadMethod()

    @JvmStatic
  inline val serviceDescriptor: ServiceDescriptor
        get() = NetworkMuxerServiceGrpc.getServiceDescriptor()

    @JvmStatic
  inline val uploadImagePayloadMethod: MethodDescriptor<Payload.UploadImagePayloadRequest, Payload.UploadPayloadResponse>
        get() = NetworkMuxerServiceGrpc.getUploadImagePayloadMethod()

    @JvmStatic
  inline val uploadVideoPayloadMethod: MethodDescriptor<Payload.PayloadUnit, Payload.UploadPayloadResponse>
        get() = NetworkMuxerServiceGrpc.getUploadVideoPayloadMethod()

    /**
     * Has no body and does nothing when called.
     */
    @JvmStatic
    fun noOp(): Unit {}

    /**
     * A stub for issuing RPCs to a(n) network.muxer.api.NetworkMuxerService service as suspending
     * coroutines.
     */
    @StubFor(NetworkMuxerServiceGrpc::class)
    class NetworkMuxerServiceCoroutineStub @JvmOverloads constructor(
        channel: Channel,
        callOptions: CallOptions = CallOptions.DEFAULT
    ) : AbstractCoroutineStub<NetworkMuxerServiceCoroutineStub>(channel, callOptions) {
        /**
         * Called by withDeadline, withInterceptors and similar copies, so the new stub keeps the
         * same type and carries the changed options.
         */
        override fun build(channel: Channel, callOptions: CallOptions): NetworkMuxerServiceCoroutineStub =
                NetworkMuxerServiceCoroutineStub(channel, callOptions)

        /**
         * Executes an RPC for network.muxer.api.NetworkMuxerService.flashUpload.
         *
         */
        suspend fun flashUpload(request: Payload.FlashUploadRequest, headers: Metadata = Metadata()):
                Payload.UploadPayloadResponse {
            // Suspends until the single response arrives; a non-OK status from the server is
            // thrown as a StatusException rather than returned.
            return ClientCalls.unaryRpc(channel, NetworkMuxerServiceGrpc.getFlashUploadMethod(),
        request, callOptions, headers)
        }

        /**
         * Returns the response flow of an RPC for
         * network.muxer.api.NetworkMuxerService.uploadVideoPayload.
         */
        fun uploadVideoPayload(requests: Flow<Payload.PayloadUnit>, headers: Metadata = Metadata()):
                Flow<Payload.UploadPayloadResponse> = ClientCalls.bidiStreamingRpc(
            channel,
            NetworkMuxerServiceGrpc.getUploadVideoPayloadMethod(),
            requests,
            callOptions,
            headers
        )

        /**
         * Executes an RPC for network.muxer.api.NetworkMuxerService.uploadImagePayload.
         *
         */
        suspend fun uploadImagePayload(request: Payload.UploadImagePayloadRequest, headers: Metadata =
                Metadata()): Payload.UploadPayloadResponse {
            // Same unary contract as flashUpload: one request and one response, with the stub's
            // call options such as a deadline applied to every call.
            return ClientCalls.unaryRpc(channel, NetworkMuxerServiceGrpc.getUploadImagePayloadMethod(),
        request, callOptions, headers)
        }
    }

    /**
     * Skeletal implementation of the network.muxer.api.NetworkMuxerService service based on Kotlin
     * coroutines.
     */
    abstract class NetworkMuxerServiceImplBase(
        coroutineContext: CoroutineContext = EmptyCoroutineContext
    ) : AbstractCoroutineServerImpl(coroutineContext) {
        /**
         * Returns the response to an RPC for network.muxer.api.NetworkMuxerService.flashUpload.
         * Fails with an UNIMPLEMENTED [StatusException] unless overridden.
         *
         * @param request The request from the client.
         */
        open suspend fun flashUpload(request: Payload.FlashUploadRequest):
                Payload.UploadPayloadResponse = throw
                /**
                 * Subclasses override only the methods they serve; any other method still answers
                 * clients with UNIMPLEMENTED instead of failing to bind.
                 */
                StatusException(UNIMPLEMENTED.withDescription("Method network.muxer.api.NetworkMuxerService.FlashUpload is unimplemented"))

        /**
         * Returns the response to an RPC for network.muxer.api.NetworkMuxerService.uploadVideoPayload.
         * Fails with an UNIMPLEMENTED [StatusException] unless overridden.
         *
         * @param requests A flow that will provide a stream of requests from the client.
         */
        open fun uploadVideoPayload(requests: Flow<Payload.PayloadUnit>):
                Flow<Payload.UploadPayloadResponse> = throw
                /**
                 * The throw happens when the handler is called, before any flow is returned, so a
                 * client sees UNIMPLEMENTED without any request being read from the stream.
                 */
                StatusException(UNIMPLEMENTED.withDescription("Method network.muxer.api.NetworkMuxerService.UploadVideoPayload is unimplemented"))

        /**
         * Returns the response to an RPC for network.muxer.api.NetworkMuxerService.uploadImagePayload.
         * Fails with an UNIMPLEMENTED [StatusException] unless overridden.
         *
         * @param request The request from the client.
         */
        open suspend fun uploadImagePayload(request: Payload.UploadImagePayloadRequest):
                Payload.UploadPayloadResponse = throw
                StatusException(UNIMPLEMENTED.withDescription("Method network.muxer.api.NetworkMuxerService.UploadImagePayload is unimplemented"))

        /**
         * Every method of the service descriptor must be registered here exactly once; the builder
         * checks the added methods against the descriptor, so dropping or duplicating one makes
         * build fail. The method is final so subclasses override the handlers rather than the
         * binding.
         */
        final override fun bindService(): ServerServiceDefinition = ServerServiceDefinition
                .builder(NetworkMuxerServiceGrpc.getServiceDescriptor())
                .addMethod(
                  ServerCalls.unaryServerMethodDefinition(
                    context = this.context,
                    descriptor = NetworkMuxerServiceGrpc.getFlashUploadMethod(),
                    implementation = ::flashUpload
                ))
                .addMethod(
                  ServerCalls.bidiStreamingServerMethodDefinition(
                    context = this.context,
                    descriptor = NetworkMuxerServiceGrpc.getUploadVideoPayloadMethod(),
                    implementation = ::uploadVideoPayload
                ))
                .addMethod(
                  ServerCalls.unaryServerMethodDefinition(
                    context = this.context,
                    descriptor = NetworkMuxerServiceGrpc.getUploadImagePayloadMethod(),
                    implementation = ::uploadImagePayload
                ))
                .build()    }
}
