/*
 * Per-call gRPC credentials that attach the user token and task id as request headers.
 */
package com.video.uploader;

import io.grpc.CallCredentials;
import io.grpc.Metadata;
import io.grpc.Status;

import java.util.concurrent.Executor;

public class TaskTokenCredentials extends CallCredentials {
    private final String userToken;
    private final String taskId;

    public TaskTokenCredentials(String userToken, String taskId) {
        this.userToken = userToken;
        this.taskId = taskId;
    }

    @Override
    public void applyRequestMetadata(RequestInfo info, Executor executor, MetadataApplier responder) {
        // Headers are built on the executor that gRPC passes in, not on the calling thread.
        executor.execute(() -> {
            try {
                Metadata headers = new Metadata();
                headers.put(Metadata.Key.of("userToken", Metadata.ASCII_STRING_MARSHALLER), userToken);
                headers.put(Metadata.Key.of("taskId", Metadata.ASCII_STRING_MARSHALLER), taskId);
                responder.apply(headers);
            } catch (Throwable e) {
                // Any failure while building or applying the headers fails the call with
                // UNAUTHENTICATED and carries the cause.
                responder.fail(Status.UNAUTHENTICATED.withCause(e));
            }
        });
    }
}
