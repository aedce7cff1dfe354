package com.video.uploader;

// Ordinal lookup table for switches over UploadType.
public final class UploadTypeSwitchMap {
    /**
     * Maps UploadType ordinals to case indexes that start at 1, so the order of enum declarations
     * can change safely.
     */
    public static final int[] $SwitchMap$com$video$uploader$UploadType = new int[UploadType.values().length];

    static {
        $SwitchMap$com$video$uploader$UploadType[UploadType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$video$uploader$UploadType[UploadType.VIDEO.ordinal()] = 2;
    }
}
