/*
 * Wraps each outgoing call so that a timer cancels it with "Timed out" unless response headers or
 * a close arrive first. The timer is scheduled when the call is created, on one scheduler thread
 * shared by every instance. TimeoutCancelingListener, installed at start, cancels that timer on
 * headers or close.
 */
package com.video.uploader.codec;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeadlineInterceptor implements ClientInterceptor {
    /**
     * One thread runs the timers of all calls from all interceptors.
     */
    private static final ScheduledThreadPoolExecutor TIMER_EXECUTOR = new ScheduledThreadPoolExecutor(1);
    private final long timeout;
    private final TimeUnit timeUnit;

    public DeadlineInterceptor(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        return new DeadlineClientCall<>(next.newCall(method, callOptions), this.timeout, this.timeUnit);
    }

    // Cancels the call unless headers or a close arrive before the timeout elapses.
    static final class DeadlineClientCall<ReqT, RespT> extends ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT> {
        final ScheduledFuture<?> timeoutFuture;

        public DeadlineClientCall(ClientCall<ReqT, RespT> delegate, long timeout, TimeUnit unit) {
            super(delegate);
            // The clock starts when the call object is created, before start is called.
            this.timeoutFuture = DeadlineInterceptor.TIMER_EXECUTOR.schedule(new TimeoutTask(this), timeout, unit);
        }

        @Override
        public void start(ClientCall.Listener<RespT> responseListener, Metadata headers) {
            // Wrapping the listener lets the first headers or the close stop the timer.
            ClientCall.Listener<RespT> listener = new TimeoutCancelingListener(this, responseListener);
            super.start(listener, headers);
        }
    }
}
