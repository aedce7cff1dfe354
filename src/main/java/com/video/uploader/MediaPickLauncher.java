/*
 * Opens the system photo and video picker for an upload task when run, limited to the given media
 * type.
 */
package com.video.uploader;

import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;

final class MediaPickLauncher implements Runnable {
    /**
     * The uploader supplies the activity that hosts the picker, and the task's id selects the map
     * entry that the result is written to.
     */
    final JSUploaderAPI uploader;
    /**
     * Becomes the picker request, for example images only or videos only.
     */
    final ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType;
    final UploadTask task;

    MediaPickLauncher(JSUploaderAPI uploader,
                                                             ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType,
                                                             UploadTask task) {
        this.uploader = uploader;
        this.mediaType = mediaType;
        this.task = task;
    }

    @Override
    public final void run() {
        ActivityResultContracts.PickVisualMedia pickVisualMedia = new ActivityResultContracts.PickVisualMedia();

        // The result goes to MediaPickCallback, which reads the uploader and task back through
        // this launcher.
        ActivityResultHelper.startContractForResult(uploader.getActivity(), pickVisualMedia,
                PickVisualMediaRequestKt.PickVisualMediaRequest(mediaType), new MediaPickCallback<>(this)
        );
    }
}
