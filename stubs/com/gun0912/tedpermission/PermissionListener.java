/*
 * Stand-in for com.gun0912.tedpermission.PermissionListener of TedPermission (no registry serves it):
 * told once whether all permissions asked for are granted.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
