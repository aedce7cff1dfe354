package com.valririx.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valririx.webview.R;

/**
 * Asks whether to save the pressed image to the album.
 */
public class ActionConfirmDialog extends AlertDialog {

    public ActionConfirmDialog(Activity activity, CloseConfirmDialog.Callback callback) {
        super(activity);
        setMessage(activity.getString(R.string.save_image_tip));
        // This reuses the close dialog's listener, so the callback runs only on OK.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.dialog_ok), new CloseConfirmDialog.ConfirmClickListener(callback));
        // The cast picks the listener overload of setButton over the Message one. A null listener
        // just dismisses.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
    }
}
