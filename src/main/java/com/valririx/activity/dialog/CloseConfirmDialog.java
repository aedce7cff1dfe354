package com.valririx.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valririx.webview.R;

/**
 * Asks before the web screen closes; keeps the screen's system UI flags (full screen) while shown.
 */
public class CloseConfirmDialog extends AlertDialog {

    public CloseConfirmDialog(Activity activity, String title, int systemUiVisibility, Callback callback) {
        super(activity);
        setTitle(title);
        setMessage(activity.getString(R.string.close_confirm_tip));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.web_close), new ConfirmClickListener(callback));
        // The cast selects the listener overload of setButton. A null listener only dismisses the
        // dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
        // The screen's flags go on the dialog's window, so the full-screen state holds while the
        // dialog shows.
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * This is called only when the positive button is pressed.
     */
    public interface Callback {
        void onConfirm();
    }

    static class ConfirmClickListener implements DialogInterface.OnClickListener {
        final Callback callback;

        ConfirmClickListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is not checked, because this listener is only set on positive buttons.
            callback.onConfirm();
        }
    }
}
