/*
 * Maps each UploadType ordinal to a case number, IMAGE to 1 and VIDEO to 2, in two identical
 * tables.
 */
package com.video.uploader;

// Ordinal lookup tables for switches over UploadType.
public final class UploadTypeSwitchMapHolder {
    /**
     * The table is sized by values().length, so any other constant keeps the default 0 and matches
     * neither case.
     */
    public static final int[] $SwitchMap$com$video$uploader$UploadType = new int[UploadType.values().length];
    public static final int[] $SwitchMap$com$video$uploader$UploadType$;

    static {
        $SwitchMap$com$video$uploader$UploadType[UploadType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$video$uploader$UploadType[UploadType.VIDEO.ordinal()] = 2;
        $SwitchMap$com$video$uploader$UploadType$ = new int[UploadType.values().length];
        $SwitchMap$com$video$uploader$UploadType$[UploadType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$video$uploader$UploadType$[UploadType.VIDEO.ordinal()] = 2;
    }
}
