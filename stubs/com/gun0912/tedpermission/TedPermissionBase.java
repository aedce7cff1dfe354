/*
 * Stand-in for com.gun0912.tedpermission.TedPermissionBase of TedPermission (no registry serves it):
 * remembers which permissions were asked for, so that it can tell when the system will no longer ask
 * (asked before, still denied, and no rationale to show: "don't ask again").
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class TedPermissionBase {
    private static final String PREFS = "PREFS_NAME_PERMISSION";
    private static final String KEY_REQUESTED = "IS_FIRST_REQUEST_";

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** False when one of the permissions was asked for before and the system will not ask again. */
    public static boolean canRequestPermission(Activity activity, String... permissions) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            boolean askedBefore = prefs.getBoolean(KEY_REQUESTED + permission, false);
            if (askedBefore && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    static void setRequested(Context context, String... permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(KEY_REQUESTED + permission, true);
        }
        editor.apply();
    }
}
