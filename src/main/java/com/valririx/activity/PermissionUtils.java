package com.valririx.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage (media) permissions the album, file and image-saving paths need; from Android 10 on,
 * images are saved through MediaStore without the write permission.
 */
public class PermissionUtils {

    static String[] storagePermissions() {
        // Android 13 and later use the separate image and video read permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 to 12 only read is needed, since saving goes through MediaStore.
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // Below Android 10, saving writes the file directly and needs write access.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Activity activity) {
        // Every permission in the list must be granted.
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        // Each caller passes its own code, which picks what happens once the user answers.
        ActivityCompat.requestPermissions(activity, storagePermissions(), requestCode);
    }
}
