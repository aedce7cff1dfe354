package com.valririx.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Screen sizes, sizes scaled from a design width, and saving images to the album.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A size given for a screen designWidth wide, scaled to the short side of this screen.
     */
    public static int scaleSize(Context context, int size, float designWidth) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Using the short side gives the same size in both orientations. For example, 100 at
        // designWidth 750 on 1080x1920 gives round(100*1080/750) = 144. size times the short side
        // is multiplied in int before the float division.
        return Math.round(size * Math.min(dm.widthPixels, dm.heightPixels) / designWidth);
    }

    /**
     * Gives the view a scaled width and height and scaled left and right margins.
     */
    public static void setViewLayout(Context context, View view, float width, float height, float marginLeft, float marginRight, float designWidth) {
        // The cast fails unless the parent gives margin params. Fractions are cut before scaling,
        // so a width of 10.7 counts as 10.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = scaleSize(context, (int) width, designWidth);
        lp.height = scaleSize(context, (int) height, designWidth);
        lp.leftMargin = scaleSize(context, (int) marginLeft, designWidth);
        lp.rightMargin = scaleSize(context, (int) marginRight, designWidth);
        view.setLayoutParams(lp);
    }

    /**
     * Makes the view as wide as the design width scaled to this screen (the screen's short side).
     */
    public static void setViewSize(Context context, View view, float designWidth) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Scaling designWidth by itself yields the short side, e.g. 1080 on a 1080x1920 screen.
        lp.width = scaleSize(context, (int) designWidth, designWidth);
        view.setLayoutParams(lp);
    }

    /**
     * Saves the bitmap as a PNG in the pictures album; true when it was written.
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String fileName) {
        // Nothing to write: false, and no album entry is made.
        if (bitmap == null) {
            return false;
        }
        try {
            // From Android 10 the image goes in through MediaStore under Pictures, with no file
            // path and no scan broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    // PNG is lossless, so the quality value 100 has no effect.
                    return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
            // On older versions the file is written directly. mkdirs is false when the folder
            // already exists, and that is harmless here.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // A file with the same name is overwritten.
            File file = new File(dir, fileName);
            try (FileOutputStream os = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    return false;
                }
            }
            // Asks the media scanner to index the new file so the gallery shows it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
