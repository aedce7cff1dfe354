package com.callenia.main;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

/**
 * Starts the camera once its permissions are granted; a refusal answers the waiting chooser with null.
 */
class CameraPermissionListener implements PermissionListener
{
    final PhotoPickerHelper helper;

    CameraPermissionListener(PhotoPickerHelper helper)
    {
        this.helper = helper;
    }

    /**
     * launchCamera runs only after a grant. A refusal still answers the chooser, so it is never
     * left waiting.
     */
    public void onPermissionGranted()
    {
        helper.launchCamera();
    }

    public void onPermissionDenied(List<String> deniedPermissions)
    {
        helper.cancelSelection();
    }

}
