package com.video.uploader;

final class UploadErrorNotifier implements Runnable {
    final UploadTask task;
    final JSUploaderAPI uploader;
    final Exception error;
    final kotlin.jvm.a.l callback;

    UploadErrorNotifier(UploadTask task, JSUploaderAPI uploader, Exception error, kotlin.jvm.a.l callback) {
        this.task = task;
        this.uploader = uploader;
        this.error = error;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The error is kept but not passed on. The callback receives only the task.
        callback.invoke(task);
    }
}
