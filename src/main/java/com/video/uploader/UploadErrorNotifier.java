/*
 * Packages an upload task with its failure and a callback so the callback can be run later as a
 * Runnable; run hands the callback only the task.
 */
package com.video.uploader;

final class UploadErrorNotifier implements Runnable {
    final UploadTask task;
    final JSUploaderAPI uploader;
    final Exception error;
    final kotlin.jvm.functions.Function1<UploadTask, kotlin.Unit> callback;

    UploadErrorNotifier(UploadTask task, JSUploaderAPI uploader, Exception error, kotlin.jvm.functions.Function1<UploadTask, kotlin.Unit> callback) {
        this.task = task;
        this.uploader = uploader;
        this.error = error;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.invoke(task);
    }
}
