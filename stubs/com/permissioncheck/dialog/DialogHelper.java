/*
 * Stand-in for com.permissioncheck.dialog.DialogHelper of a permission-check dialog library (no
 * registry serves it): a dialog that tells why a permission is needed, with a button that opens
 * the app's system settings and one that declines.
 */
package com.permissioncheck.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialog showDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener onSettings,
                                         DialogInterface.OnClickListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onSettings)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
