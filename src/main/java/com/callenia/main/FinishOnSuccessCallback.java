package com.callenia.main;

import chat.ccsdk.com.chat.utils.permission.PermissionUtil;

/**
 * A denied permission closes the camera activity; when permission is granted, nothing more happens
 * here.
 */
class FinishOnSuccessCallback implements PermissionUtil.Callback
{
    final CameraDialogListener owner;

    FinishOnSuccessCallback(CameraDialogListener hCameraDialogListener)
    {
        this.owner = hCameraDialogListener;
    }

    public void onFailure()
    {
        this.owner.activity.finish();
    }

    public void onSuccess()
    {
    }

}
