/*
 * Stand-in for the GifSizeFilter that comes with the Matisse media picker (no registry serves it):
 * refuses a GIF smaller than the given width and height or larger than the given size in bytes.
 */
package com.zhihu.matisse.filter;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, File file, String mimeType) {
        if (!"image/gif".equals(mimeType)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth < minWidth || options.outHeight < minHeight || file.length() > maxSize) {
            return "GIF under " + minWidth + "x" + minHeight + " or over " + maxSize / (K * K) + " MB: " + file.getName();
        }
        return null;
    }
}
