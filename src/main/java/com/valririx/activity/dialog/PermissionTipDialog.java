package com.valririx.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valririx.webview.R;

/**
 * Tells that a permission was refused: 1 camera, 3 camera and microphone (video), else storage.
 */
public class PermissionTipDialog extends AlertDialog {

    public PermissionTipDialog(Activity activity, int type) {
        super(activity);
        // Any type other than 1 or 3 gives the storage tip, for example 2.
        int tip = type == 1 ? R.string.permission_camera_tip : type == 3 ? R.string.permission_video_tip : R.string.permission_storage_tip;
        setMessage(activity.getString(tip));
        // OK only dismisses the dialog.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.dialog_ok), (DialogInterface.OnClickListener) null);
    }
}
