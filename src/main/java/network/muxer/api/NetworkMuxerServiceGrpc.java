/*
 * Defines the gRPC contract of NetworkMuxerService: two unary upload calls and one bidirectional
 * streaming video upload, all answered with UploadPayloadResponse. Lazily built method descriptors
 * are shared by both sides. Client stubs open calls on a Channel with them. bindService pairs each
 * descriptor with a MethodHandlers entry that routes incoming calls by integer id to an
 * AsyncService implementation. Every lazy field is created under the one class-level lock, so each
 * descriptor is built exactly once. The blocking and future stubs expose only the unary calls,
 * because the streaming call needs observers on both sides.
 */
package network.muxer.api;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Descriptors;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

@io.grpc.stub.annotations.GrpcGenerated
public final class NetworkMuxerServiceGrpc {

  /**
   * Holds only static members and nested types, so it is never instantiated.
   */
  private NetworkMuxerServiceGrpc() {}

  /**
   * Every full method name is this value followed by a slash and the method name, for example
   * network.muxer.api.NetworkMuxerService/FlashUpload.
   */
  public static final String SERVICE_NAME = "network.muxer.api.NetworkMuxerService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<Payload.FlashUploadRequest,
      Payload.UploadPayloadResponse> flashUploadMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "FlashUpload",
      requestType = Payload.FlashUploadRequest.class,
      responseType = Payload.UploadPayloadResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Payload.FlashUploadRequest,
      Payload.UploadPayloadResponse> getFlashUploadMethod() {
    // Double-checked locking: the volatile field is read into a local, and only when it is null is
    // the class lock taken and the field checked again. This stops concurrent first callers from
    // publishing two different descriptors.
    MethodDescriptor<Payload.FlashUploadRequest, Payload.UploadPayloadResponse> flashUploadMethod;
    if ((flashUploadMethod = NetworkMuxerServiceGrpc.flashUploadMethod) == null) {
      synchronized (NetworkMuxerServiceGrpc.class) {
        if ((flashUploadMethod = NetworkMuxerServiceGrpc.flashUploadMethod) == null) {
          // The marshallers parse incoming bytes with the parsers of the default instances. The
          // schema supplier lets reflection find this method in the proto file by the name string,
          // which must match the proto exactly.
          NetworkMuxerServiceGrpc.flashUploadMethod = flashUploadMethod =
              MethodDescriptor.<Payload.FlashUploadRequest, Payload.UploadPayloadResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "FlashUpload"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Payload.FlashUploadRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Payload.UploadPayloadResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new NetworkMuxerServiceMethodDescriptorSupplier("FlashUpload"))
                  .build();
        }
      }
    }
    return flashUploadMethod;
  }

  /**
   * Cached descriptor, written once inside the class lock; volatile so that a thread which skips
   * the lock never sees a half-built object.
   */
  private static volatile MethodDescriptor<Payload.UploadImagePayloadRequest,
      Payload.UploadPayloadResponse> uploadImagePayloadMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UploadImagePayload",
      requestType = Payload.UploadImagePayloadRequest.class,
      responseType = Payload.UploadPayloadResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Payload.UploadImagePayloadRequest,
      Payload.UploadPayloadResponse> getUploadImagePayloadMethod() {
    MethodDescriptor<Payload.UploadImagePayloadRequest, Payload.UploadPayloadResponse> uploadImagePayloadMethod;
    if ((uploadImagePayloadMethod = NetworkMuxerServiceGrpc.uploadImagePayloadMethod) == null) {
      synchronized (NetworkMuxerServiceGrpc.class) {
        if ((uploadImagePayloadMethod = NetworkMuxerServiceGrpc.uploadImagePayloadMethod) == null) {
          // Same pattern as FlashUpload; the response type is shared, so only the request
          // marshaller and the name differ.
          NetworkMuxerServiceGrpc.uploadImagePayloadMethod = uploadImagePayloadMethod =
              MethodDescriptor.<Payload.UploadImagePayloadRequest, Payload.UploadPayloadResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UploadImagePayload"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Payload.UploadImagePayloadRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Payload.UploadPayloadResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new NetworkMuxerServiceMethodDescriptorSupplier("UploadImagePayload"))
                  .build();
        }
      }
    }
    return uploadImagePayloadMethod;
  }

  private static volatile MethodDescriptor<Payload.PayloadUnit,
      Payload.UploadPayloadResponse> uploadVideoPayloadMethod;

  /**
   * BIDI_STREAMING: the client sends a stream of PayloadUnit messages and the server may answer
   * with its own stream. For that reason this method appears only in the async stub and in the
   * streaming server handler.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UploadVideoPayload",
      requestType = Payload.PayloadUnit.class,
      responseType = Payload.UploadPayloadResponse.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<Payload.PayloadUnit,
      Payload.UploadPayloadResponse> getUploadVideoPayloadMethod() {
    MethodDescriptor<Payload.PayloadUnit, Payload.UploadPayloadResponse> uploadVideoPayloadMethod;
    if ((uploadVideoPayloadMethod = NetworkMuxerServiceGrpc.uploadVideoPayloadMethod) == null) {
      synchronized (NetworkMuxerServiceGrpc.class) {
        if ((uploadVideoPayloadMethod = NetworkMuxerServiceGrpc.uploadVideoPayloadMethod) == null) {
          // The type set here must stay BIDI_STREAMING to match the annotation and the
          // asyncBidiStreamingCall used on both the client side and the server side.
          NetworkMuxerServiceGrpc.uploadVideoPayloadMethod = uploadVideoPayloadMethod =
              MethodDescriptor.<Payload.PayloadUnit, Payload.UploadPayloadResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UploadVideoPayload"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Payload.PayloadUnit.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Payload.UploadPayloadResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new NetworkMuxerServiceMethodDescriptorSupplier("UploadVideoPayload"))
                  .build();
        }
      }
    }
    return uploadVideoPayloadMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static NetworkMuxerServiceStub newStub(Channel channel) {
    // The factory is called with the channel and default call options; later changes to the
    // options, such as a deadline, create copies through build.
    return AbstractAsyncStub.newStub(new AsyncStubFactory(), channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary calls on the service
   */
  public static NetworkMuxerServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Blocking calls hold the calling thread until the server answers or the call fails.
    return AbstractBlockingStub.newStub(new BlockingStubFactory(), channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static NetworkMuxerServiceFutureStub newFutureStub(
      Channel channel) {
    return AbstractFutureStub.newStub(new FutureStubFactory(), channel);
  }

  /**
   * Registers the three methods under the service descriptor, and each MethodHandlers carries the
   * id that selects the AsyncService call. The order of addMethod calls is free, but build checks
   * that every descriptor method has exactly one handler, so adding a method to the service means
   * adding it here too.
   */
  public static final ServerServiceDefinition bindService(AsyncService service) {
    return ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
            getFlashUploadMethod(),
            ServerCalls.asyncUnaryCall(
                new MethodHandlers<Payload.FlashUploadRequest, Payload.UploadPayloadResponse>(
                    service, METHODID_FLASH_UPLOAD)))
        .addMethod(
            getUploadVideoPayloadMethod(),
            ServerCalls.asyncBidiStreamingCall(
                new MethodHandlers<Payload.PayloadUnit, Payload.UploadPayloadResponse>(
                    service, METHODID_UPLOAD_VIDEO_PAYLOAD)))
        .addMethod(
            getUploadImagePayloadMethod(),
            ServerCalls.asyncUnaryCall(
                new MethodHandlers<Payload.UploadImagePayloadRequest, Payload.UploadPayloadResponse>(
                    service, METHODID_UPLOAD_IMAGE_PAYLOAD)))
        .build();
  }

  /**
   * Server base class: every call falls through to ServiceMethods and ends as UNIMPLEMENTED unless
   * a subclass overrides it. bindService is final, so the routing table always comes from
   * NetworkMuxerServiceGrpc.bindService.
   */
  public static abstract class NetworkMuxerServiceImplBase implements BindableService, AsyncService {

    @java.lang.Override
    public StreamObserver<Payload.PayloadUnit> uploadVideoPayload(
        StreamObserver<Payload.UploadPayloadResponse> responseObserver) {
      // The framework feeds the returned observer with the client's messages; the default observer
      // discards them after the error has been sent.
      return ServiceMethods.uploadVideoPayload(this, responseObserver);
    }

    @java.lang.Override
    public void flashUpload(Payload.FlashUploadRequest request,
        StreamObserver<Payload.UploadPayloadResponse> responseObserver) {
      ServiceMethods.flashUpload(this, request, responseObserver);
    }

    @java.lang.Override
    public void uploadImagePayload(Payload.UploadImagePayloadRequest request,
        StreamObserver<Payload.UploadPayloadResponse> responseObserver) {
      ServiceMethods.uploadImagePayload(this, request, responseObserver);
    }

    @java.lang.Override public final ServerServiceDefinition bindService() {
      return NetworkMuxerServiceGrpc.bindService(this);
    }
  }

  /**
   * Unary methods reply through responseObserver, with onNext then onCompleted, or with onError.
   * The streaming method instead returns the observer that receives the client's messages.
   */
  public interface AsyncService {

    void flashUpload(Payload.FlashUploadRequest request,
        StreamObserver<Payload.UploadPayloadResponse> responseObserver);

    void uploadImagePayload(Payload.UploadImagePayloadRequest request,
        StreamObserver<Payload.UploadPayloadResponse> responseObserver);
    
    StreamObserver<Payload.PayloadUnit> uploadVideoPayload(
        StreamObserver<Payload.UploadPayloadResponse> responseObserver);
  }

  /**
   * Each unary call returns at once with a ListenableFuture that completes with the response or
   * fails with the call's status.
   */
  public static final class NetworkMuxerServiceFutureStub extends AbstractFutureStub<NetworkMuxerServiceFutureStub> {
    NetworkMuxerServiceFutureStub(
        Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when a with-style method derives a copy with changed call options;
     * the copy keeps the same channel.
     */
    @java.lang.Override
    protected NetworkMuxerServiceFutureStub build(
        Channel channel,
        CallOptions callOptions) {
      return new NetworkMuxerServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<Payload.UploadPayloadResponse> flashUpload(
        Payload.FlashUploadRequest request) {
      // A new ClientCall is made on every invocation, so one stub can run many calls at once, each
      // using this stub's call options.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getFlashUploadMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Payload.UploadPayloadResponse> uploadImagePayload(
        Payload.UploadImagePayloadRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getUploadImagePayloadMethod(), getCallOptions()), request);
    }
  }

  /**
   * A failed call surfaces as a StatusRuntimeException thrown to the caller.
   */
  public static final class NetworkMuxerServiceBlockingStub extends AbstractBlockingStub<NetworkMuxerServiceBlockingStub> {
    NetworkMuxerServiceBlockingStub(
        Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NetworkMuxerServiceBlockingStub build(
        Channel channel,
        CallOptions callOptions) {
      return new NetworkMuxerServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits on the calling thread for the single response, so a deadline in the call options is
     * the only bound on how long it blocks.
     */
    public Payload.UploadPayloadResponse flashUpload(Payload.FlashUploadRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getFlashUploadMethod(), getCallOptions(), request);
    }

    public Payload.UploadPayloadResponse uploadImagePayload(Payload.UploadImagePayloadRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getUploadImagePayloadMethod(), getCallOptions(), request);
    }
  }

  /**
   * Async stub: it is the only stub with the bidirectional call, and all results arrive on
   * observers.
   */
  public static final class NetworkMuxerServiceStub extends AbstractAsyncStub<NetworkMuxerServiceStub> {
    NetworkMuxerServiceStub(
        Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NetworkMuxerServiceStub build(
        Channel channel,
        CallOptions callOptions) {
      return new NetworkMuxerServiceStub(channel, callOptions);
    }

    /**
     * The returned observer sends PayloadUnit messages, and the caller must end with onCompleted
     * or onError. Responses and the final status arrive on responseObserver.
     */
    public StreamObserver<Payload.PayloadUnit> uploadVideoPayload(
        StreamObserver<Payload.UploadPayloadResponse> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getUploadVideoPayloadMethod(), getCallOptions()), responseObserver);
    }

    public void flashUpload(Payload.FlashUploadRequest request,
        StreamObserver<Payload.UploadPayloadResponse> responseObserver) {
      // Returns before the call finishes; the response or error is delivered later to
      // responseObserver.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFlashUploadMethod(), getCallOptions()), request, responseObserver);
    }

    public void uploadImagePayload(Payload.UploadImagePayloadRequest request,
        StreamObserver<Payload.UploadPayloadResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUploadImagePayloadMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * These ids choose the branch in MethodHandlers.invoke: unary ids go to the request overload and
   * the streaming id to the observer-only overload. Any mismatch ends in an AssertionError.
   */
  private static final int METHODID_FLASH_UPLOAD = 0;
  private static final int METHODID_UPLOAD_IMAGE_PAYLOAD = 1;
  private static final int METHODID_UPLOAD_VIDEO_PAYLOAD = 2;

  /**
   * One adapter type serves every call shape. ServerCalls calls the two-argument invoke for unary
   * methods and the one-argument invoke for streaming methods, both keyed by methodId.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Only the unary ids reach this method, because bindService pairs them with asyncUnaryCall.
      // The unchecked casts hold only as long as that pairing is kept.
      switch (methodId) {
        case METHODID_FLASH_UPLOAD:
          serviceImpl.flashUpload((Payload.FlashUploadRequest) request,
              (StreamObserver<Payload.UploadPayloadResponse>) responseObserver);
          break;
        case METHODID_UPLOAD_IMAGE_PAYLOAD:
          serviceImpl.uploadImagePayload((Payload.UploadImagePayloadRequest) request,
              (StreamObserver<Payload.UploadPayloadResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // The bidirectional id is the only streaming method. Returning the implementation's observer
      // lets ServerCalls deliver each incoming PayloadUnit to it.
      switch (methodId) {
        case METHODID_UPLOAD_VIDEO_PAYLOAD:
          return (StreamObserver<Req>) serviceImpl.uploadVideoPayload(
              (StreamObserver<Payload.UploadPayloadResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Gives gRPC reflection the proto file and service descriptors. The service is looked up by name
   * in the Payload file descriptor, which yields null if that name is missing.
   */
  private static abstract class NetworkMuxerServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    NetworkMuxerServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return Payload.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("NetworkMuxerService");
    }
  }

  private static final class NetworkMuxerServiceFileDescriptorSupplier
      extends NetworkMuxerServiceBaseDescriptorSupplier {
    NetworkMuxerServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds a per-method lookup by the name string given in each method getter; findMethodByName
   * returns null for a name that is not in the service.
   */
  private static final class NetworkMuxerServiceMethodDescriptorSupplier
      extends NetworkMuxerServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    NetworkMuxerServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Built once from the three method descriptors, using the same volatile double-checked scheme as
   * those descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (NetworkMuxerServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The method getters are called while this thread already holds the class lock. Java
          // monitors are reentrant, so their own synchronized blocks do not deadlock.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new NetworkMuxerServiceFileDescriptorSupplier())
              .addMethod(getFlashUploadMethod())
              .addMethod(getUploadVideoPayloadMethod())
              .addMethod(getUploadImagePayloadMethod())
              .build();
        }
      }
    }
    return result;
  }
}
