/*
 * Builds the callback-style NetworkMuxerServiceStub from a channel and call options;
 * NetworkMuxerServiceGrpc.newStub hands it to AbstractAsyncStub.newStub.
 */
package network.muxer.api;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

class AsyncStubFactory implements AbstractStub.StubFactory<NetworkMuxerServiceGrpc.NetworkMuxerServiceStub> {
  @Override
  public NetworkMuxerServiceGrpc.NetworkMuxerServiceStub newStub(Channel channel, CallOptions callOptions) {
    return new NetworkMuxerServiceGrpc.NetworkMuxerServiceStub(channel, callOptions);
  }
}
