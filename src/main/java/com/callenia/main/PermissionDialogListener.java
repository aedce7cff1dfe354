package com.callenia.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The settings button of the permission dialog: opens the app's system settings, where the
 * permissions can be turned on, and answers the waiting chooser with null.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener
{
    final PhotoPickerHelper helper;

    PermissionDialogListener(PhotoPickerHelper helper)
    {
        this.helper = helper;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's own name opens the settings page of this app rather
        // than a list of all apps.
        intent.setData(Uri.fromParts("package", helper.activity.getPackageName(), null));
        helper.activity.startActivity(intent);
        // The chooser is answered right away, so access granted later in settings does not reach
        // it.
        helper.cancelSelection();
    }

}
