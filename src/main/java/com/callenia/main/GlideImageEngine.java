/*
 * Image loader handed to the Matisse picker; each method builds one Glide request for a Uri and a
 * target ImageView. Thumbnails are decoded as still bitmaps into a resize-by-resize square with
 * center crop and the given placeholder. Full images are bounded by resizeX by resizeY, fitted
 * centrally and loaded at high priority, and gifs keep their animation.
 */
package com.callenia.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageEngine implements ImageEngine
{

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri)
    {
        Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri)
    {
        // asBitmap makes a gif thumbnail show a single still frame rather than play.
        Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadGifImage(
            Context context,
            int resizeX,
            int resizeY,
            ImageView imageView,
            Uri uri
    )
    {
        // This method differs from the next one by an extra asGif() step before load(uri).
        Glide.with(context).asGif().load(uri).apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter()).into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri)
    {
        Glide.with(context).load(uri).apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter()).into(imageView);
    }

    @Override
    public boolean supportAnimatedGif()
    {
        // Tells the picker that this engine can display animated gifs.
        return true;
    }

}
