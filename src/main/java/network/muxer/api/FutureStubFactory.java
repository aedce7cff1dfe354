/*
 * Builds the ListenableFuture-returning NetworkMuxerServiceFutureStub from a channel and call
 * options; NetworkMuxerServiceGrpc.newFutureStub passes it to AbstractFutureStub.newStub.
 */
package network.muxer.api;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

class FutureStubFactory implements AbstractStub.StubFactory<NetworkMuxerServiceGrpc.NetworkMuxerServiceFutureStub> {
  @Override
  public NetworkMuxerServiceGrpc.NetworkMuxerServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
    return new NetworkMuxerServiceGrpc.NetworkMuxerServiceFutureStub(channel, callOptions);
  }
}
