/*
 * Picks the single frame position used for a video thumbnail.
 */
package com.video.uploader;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import com.video.transcoder.frame.DecodeRequest;

public final class ThumbnailRequest implements DecodeRequest {
    @Override
    public @NotNull List<Long> getChunkSizes(long videoDuration) {
        // Durations below 100,000,000 give 1%, so 30,000,000 gives 300,000; longer ones cap at
        // 1,000,000, the same value the 1% rule reaches at the boundary.
        long positionUs = videoDuration < 100_000_000 ? videoDuration / 100 : 1_000_000;
        return CollectionsKt.listOf(positionUs);
    }
}
