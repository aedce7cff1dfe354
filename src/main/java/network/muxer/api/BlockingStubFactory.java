/*
 * Builds the blocking NetworkMuxerServiceBlockingStub from a channel and call options;
 * NetworkMuxerServiceGrpc.newBlockingStub hands it to AbstractBlockingStub.newStub to create the
 * first stub.
 */
package network.muxer.api;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

class BlockingStubFactory implements AbstractStub.StubFactory<NetworkMuxerServiceGrpc.NetworkMuxerServiceBlockingStub> {
  @Override
  public NetworkMuxerServiceGrpc.NetworkMuxerServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
    return new NetworkMuxerServiceGrpc.NetworkMuxerServiceBlockingStub(channel, callOptions);
  }
}
