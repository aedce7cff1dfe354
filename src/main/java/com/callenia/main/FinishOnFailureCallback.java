/*
 * Permission callback for CameraDialogListener. A failed request finishes the owner's activity,
 * while success does nothing here.
 */
package com.callenia.main;

import chat.ccsdk.com.chat.utils.permission.PermissionUtil;

class FinishOnFailureCallback implements PermissionUtil.Callback
{
    final CameraDialogListener owner;

    FinishOnFailureCallback(CameraDialogListener owner)
    {
        this.owner = owner;
    }

    public void onFailure()
    {
        this.owner.activity.finish();
    }

    public void onSuccess()
    {
    }

}
