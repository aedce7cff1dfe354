package com.video.uploader;

import android.content.DialogInterface;

import kotlin.jvm.a.a_2;

final class CancelListener implements DialogInterface.OnCancelListener {
    final a_2 action;

    CancelListener(a_2 action) {
        this.action = action;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog with back or an outside tap runs the same action.
        this.action.invoke();
    }
}
