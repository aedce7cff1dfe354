/*
 * Handles the two buttons of a camera permission prompt shown over Camera2Activity. The confirm
 * path passes this listener to FinishOnFailureCallback, which reaches the activity through this
 * listener's field.
 */
package com.callenia.main;

import chat.ccsdk.com.chat.utils.permission.PermissionUtil;
import chat.ccsdk.com.chat.view.dialog.ConfirmDialog;

/**
 * Confirming requests permission, while cancelling closes the activity when finishOnCancel is set.
 */
class CameraDialogListener implements ConfirmDialog.Listener
{
    final Camera2Activity activity;
    /**
     * When false, cancelling leaves the activity open.
     */
    final boolean finishOnCancel;

    CameraDialogListener(Camera2Activity activity, boolean finishOnCancel)
    {
        this.activity = activity;
        this.finishOnCancel = finishOnCancel;
    }

    public void onConfirm()
    {
        PermissionUtil.request(this.activity, new FinishOnFailureCallback(this));
    }

    public void onCancel()
    {
        if (this.finishOnCancel)
        {
            this.activity.finish();
        }

    }

}
