/*
 * Pairs a finished upload task with the server's UploadPayloadResponse and a callback, so the
 * callback can run later as a Runnable.
 */
package com.video.uploader;

import network.muxer.api.Payload;

final class UploadSuccessNotifier implements Runnable {
    final UploadTask task;
    final JSUploaderAPI uploader;
    final Payload.UploadPayloadResponse response;
    final kotlin.jvm.functions.Function1<UploadTask, kotlin.Unit> callback;

    UploadSuccessNotifier(UploadTask task, JSUploaderAPI uploader, Payload.UploadPayloadResponse response,
                          kotlin.jvm.functions.Function1<UploadTask, kotlin.Unit> callback) {
        this.task = task;
        this.uploader = uploader;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The callback receives only the task; the response and uploader stay on this object.
        this.callback.invoke(this.task);
    }
}
