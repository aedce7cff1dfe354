/*
 * Holds a shared timeout value, in seconds.
 */
package com.video.uploader;

public final class UploadConstants {
    public static final long timeoutSeconds = 30;
}
