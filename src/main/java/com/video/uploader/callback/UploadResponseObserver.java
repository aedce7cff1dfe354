/*
 * Receives the upload call's server replies for a GrpcDataSink and writes into its package fields.
 * Keep-alive replies are only logged. Once stop has taken the latch to one, the next reply or
 * stream error becomes the final response and releases stop. Before that, a non-success reply or
 * an error is stored as the failure that the sink rethrows.
 */
package com.video.uploader.callback;

import io.grpc.stub.StreamObserver;

import network.muxer.api.Payload;

class UploadResponseObserver implements StreamObserver<Payload.UploadPayloadResponse> {
    final GrpcDataSink owner;

    UploadResponseObserver(GrpcDataSink owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Payload.UploadPayloadResponse response) {
        if (response.getCode() == Payload.ServerCode.Server_Keep_Alive) {
            GrpcDataSink.LOG.verbose("uploadServer return keep_alive...");
        } else if (owner.done.getCount() == 1L) {
            owner.response = response;
            owner.done.countDown();
        } else if (response.getCode() != Payload.ServerCode.Server_Success) {
            owner.failure = new RuntimeException(response.getMsg());
        }
    }

    @Override
    public void onError(Throwable error) {
        GrpcDataSink.LOG.error("uploadServer return err: ", error);
        owner.started = false;
        if (owner.done.getCount() == 1L) {
            owner.response = Payload.UploadPayloadResponse.newBuilder().setCode(Payload.ServerCode.Server_InternalError).setMsg(error.toString()).build();
            owner.done.countDown();
        } else {
            owner.failure = new RuntimeException(error);
        }

    }

    @Override
    public void onCompleted() {
    }
}
