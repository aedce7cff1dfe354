package com.video.uploader;

import org.jetbrains.annotations.NotNull;

public interface DownloadCallback {
    /**
     * This is called repeatedly while the download runs, with the total and the amount done so
     * far.
     */
    public void onProgress(long total, long done);

    /**
     * Reports the finished download with its final sizes. onProgress reports it while running.
     */
    public void onComplete(@NotNull DownloadObserver observer, long total, long done);

    /**
     * The failure is reported with the observer that failed.
     */
    public void onError(@NotNull DownloadObserver observer, @NotNull Exception error);
}
