/*
 * Stand-in for com.gun0912.tedpermission.TedPermission of TedPermission (no registry serves it): a
 * builder that tells its listener at once when all permissions are held, and otherwise asks for the
 * missing ones from a see-through TedPermissionActivity that reports the answer.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class TedPermission extends TedPermissionBase {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
            }
            if (isGranted(context, permissions)) {
                listener.onPermissionGranted();
                return;
            }
            TedPermissionActivity.listener = listener;
            Intent intent = new Intent(context, TedPermissionActivity.class)
                    .putStringArrayListExtra(TedPermissionActivity.EXTRA_PERMISSIONS, new ArrayList<String>(Arrays.asList(permissions)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
