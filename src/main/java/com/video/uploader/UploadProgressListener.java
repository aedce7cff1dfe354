package com.video.uploader;

import org.jetbrains.annotations.NotNull;

public interface UploadProgressListener {
    public void onProgress(long progress, long total);

    /**
     * Reports the finished download with its final sizes. onProgress reports it while running.
     */
    public void onComplete(@NotNull DownloadObserver chunk, long progress, long total);

    public void onError(@NotNull DownloadObserver chunk, @NotNull Exception error);
}
