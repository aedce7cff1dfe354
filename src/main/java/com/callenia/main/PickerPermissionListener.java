package com.callenia.main;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

/**
 * Opens the album once its permissions are granted; a refusal answers the waiting chooser with null.
 */
class PickerPermissionListener implements PermissionListener
{
    final PhotoPickerHelper helper;

    PickerPermissionListener(PhotoPickerHelper helper)
    {
        this.helper = helper;
    }

    public void onPermissionGranted()
    {
        helper.launchImagePicker();
    }

    /**
     * A refusal of any one permission ends the selection; which ones were denied is not looked at.
     */
    public void onPermissionDenied(List<String> deniedPermissions)
    {
        helper.cancelSelection();
    }

}
