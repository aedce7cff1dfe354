package com.callenia.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.h;
import com.zhihu.matisse.a.a_2;

/**
 * Glide loader for Matisse: the first two methods load square, resized images with a placeholder,
 * and the third and fourth load at high priority with separate X and Y sizes.
 */
public class GlideImageEngine implements a_2
{

    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri)
    {
        com.bumptech.glide.b_2.c(context).a().a(uri).a(new h().a(resize, resize).c(placeholder).b()).a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri)
    {
        com.bumptech.glide.b_2.c(context).a().a(uri).a(new h().a(resize, resize).c(placeholder).b()).a(imageView);
    }

    @Override
    public void a(
            Context context,
            int resizeX,
            int resizeY,
            ImageView imageView,
            Uri uri
    )
    {
        // This method differs from the next one by an extra d() step before a(uri).
        com.bumptech.glide.b_2.c(context).d().a(uri).a(new h().a(resizeX, resizeY).a(Priority.HIGH).h()).a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri)
    {
        com.bumptech.glide.b_2.c(context).a(uri).a(new h().a(resizeX, resizeY).a(Priority.HIGH).h()).a(imageView);
    }

    @Override
    public boolean a()
    {
        return true;
    }

}
