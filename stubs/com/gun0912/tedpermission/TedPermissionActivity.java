/*
 * Stand-in for com.gun0912.tedpermission.TedPermissionActivity of TedPermission (no registry serves
 * it): a screen without a view of its own that asks the system for the permissions, hands the answer
 * to the waiting listener and closes.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQ_PERMISSION = 10;
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        if (savedInstanceState == null) {
            String[] permissions = permissions();
            TedPermissionBase.setRequested(this, permissions);
            ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION);
        }
    }

    private String[] permissions() {
        ArrayList<String> list = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions()) {
            if (!TedPermissionBase.isGranted(this, permission)) {
                denied.add(permission);
            }
        }
        PermissionListener l = listener;
        listener = null;
        finish();
        overridePendingTransition(0, 0);
        if (l == null) {
            return;
        }
        if (denied.isEmpty()) {
            l.onPermissionGranted();
        } else {
            l.onPermissionDenied(denied);
        }
    }
}
