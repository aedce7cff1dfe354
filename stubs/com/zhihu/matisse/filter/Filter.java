/*
 * Stand-in for com.zhihu.matisse.filter.Filter of the Matisse media picker (no registry serves it):
 * a rule a chosen file must pass to stay in the selection.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import java.io.File;

/**
 * Matisse's Filter takes an Item and returns an IncapableCause; this one takes a file.
 */
public abstract class Filter {
    public static final int K = 1024;

    /** Why the file cannot be chosen, or null when it may. */
    public abstract String filter(Context context, File file, String mimeType);
}
