package com.video.uploader;

public interface UploadProgressListener {
    public void onProgress(long progress, long total);

    /**
     * Reports progress for one chunk. onProgress reports the overall total.
     */
    public void onChunkProgress(@f.e.a.d_2 DownloadObserver chunk, long progress, long total);

    public void onError(@f.e.a.d_2 DownloadObserver chunk, @f.e.a.d_2 Exception error);
}
