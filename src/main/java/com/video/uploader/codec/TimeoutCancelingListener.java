/*
 * Forwards every call event unchanged, and on headers or close cancels the pending timeout without
 * interrupting it. As a result, the deadline only bounds the wait for the first headers or an
 * early close.
 */
package com.video.uploader.codec;

import io.grpc.ClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.Status;

class TimeoutCancelingListener extends ForwardingClientCallListener.SimpleForwardingClientCallListener {
    final DeadlineInterceptor.DeadlineClientCall call;

    TimeoutCancelingListener(DeadlineInterceptor.DeadlineClientCall call, ClientCall.Listener delegate) {
        super(delegate);
        this.call = call;
    }

    @Override
    public void onHeaders(Metadata headers) {
        this.call.timeoutFuture.cancel(false);
        super.onHeaders(headers);
    }

    @Override
    public void onClose(Status status, Metadata trailers) {
        this.call.timeoutFuture.cancel(false);
        super.onClose(status, trailers);
    }
}
