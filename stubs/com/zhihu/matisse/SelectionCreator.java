/*
 * Stand-in for com.zhihu.matisse.SelectionCreator of the Matisse media picker (no registry serves
 * it): collects a selection's settings and starts the picker screen with them. The stand-in's screen
 * shows the system's document picker, so the settings of Matisse's own grid (counter, single media
 * type, toolbar, grid size, thumbnail scale, the engine that loads its thumbnails) have nothing to change.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private final ArrayList<Filter> filters = new ArrayList<Filter>();
    private boolean originalEnable;
    private int maxSelectable = 1;
    private int maxOriginalSize = Integer.MAX_VALUE;
    private int orientation = -1;

    /**
     * mediaTypeExclusive is ignored by this stub; in Matisse, true stops one selection from mixing
     * images and videos.
     */
    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        this.originalEnable = enable;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    /** The largest original file in MB. */
    public SelectionCreator maxOriginalSize(int size) {
        this.maxOriginalSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Starts the picker; its result comes back to the activity under requestCode. */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<String> types = new ArrayList<String>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        MatisseActivity.spec = new MatisseActivity.Spec(filters, maxOriginalSize);
        Intent intent = new Intent(activity, MatisseActivity.class)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_ORIGINAL_ENABLE, originalEnable)
                .putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        activity.startActivityForResult(intent, requestCode);
    }
}
