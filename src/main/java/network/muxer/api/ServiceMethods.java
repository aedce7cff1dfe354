/*
 * Gives each NetworkMuxerService method a default server reply of status UNIMPLEMENTED, which
 * NetworkMuxerServiceImplBase uses until a subclass overrides the call.
 */
package network.muxer.api;

/*
 * Default server-side handlers: each answers the call as unimplemented.
 */
public final class ServiceMethods {

  public static void flashUpload(
      NetworkMuxerServiceGrpc.AsyncService service,
      network.muxer.api.Payload.FlashUploadRequest request,
      io.grpc.stub.StreamObserver<network.muxer.api.Payload.UploadPayloadResponse> responseObserver) {
    // Reports the failure through responseObserver.onError, with the full method name in the
    // status description; no response message is sent.
    io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(
        NetworkMuxerServiceGrpc.getFlashUploadMethod(), responseObserver);
  }

  public static io.grpc.stub.StreamObserver<network.muxer.api.Payload.PayloadUnit> uploadVideoPayload(
      NetworkMuxerServiceGrpc.AsyncService service,
      io.grpc.stub.StreamObserver<network.muxer.api.Payload.UploadPayloadResponse> responseObserver) {
    // Sends UNIMPLEMENTED to the client right away and returns an observer that drops any
    // PayloadUnit the client still streams.
    return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(
        NetworkMuxerServiceGrpc.getUploadVideoPayloadMethod(), responseObserver);
  }

  public static void uploadImagePayload(
      NetworkMuxerServiceGrpc.AsyncService service,
      network.muxer.api.Payload.UploadImagePayloadRequest request,
      io.grpc.stub.StreamObserver<network.muxer.api.Payload.UploadPayloadResponse> responseObserver) {
    // Same reply as flashUpload, but named after the UploadImagePayload method.
    io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(
        NetworkMuxerServiceGrpc.getUploadImagePayloadMethod(), responseObserver);
  }
}
