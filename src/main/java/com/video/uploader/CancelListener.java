/*
 * Adapts a Kotlin no-argument action into a dialog cancel listener, running the action each time
 * the dialog is cancelled.
 */
package com.video.uploader;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class CancelListener implements DialogInterface.OnCancelListener {
    final Function0<Unit> action;

    CancelListener(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.action.invoke();
    }
}
