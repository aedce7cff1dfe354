package com.video.uploader;

import io.grpc.Ia;
import io.grpc.Status;

import java.util.concurrent.Executor;

public class TaskTokenCredentials extends io.grpc.e_2 {
    private final String userToken;
    private final String taskId;

    public TaskTokenCredentials(String userToken, String taskId) {
        this.userToken = userToken;
        this.taskId = taskId;
    }

    @Override
    public void a(io.grpc.e_2.b_2 info, Executor executor, io.grpc.e_2.a_2 responder) {
        // Metadata is built on the supplied executor. Any failure is reported to the responder as
        // a status instead of being thrown.
        executor.execute(() -> {
            try {
                Ia headers = new Ia();
                // Both values are sent as ASCII gRPC headers on every call that uses these
                // credentials.
                headers.a(Ia.g.a("userToken", Ia.d), userToken);
                headers.a(Ia.g.a("taskId", Ia.d), taskId);
                responder.a(headers);
            } catch (Throwable e) {
                responder.a(Status.l.c(e));
            }
        });
    }
}
