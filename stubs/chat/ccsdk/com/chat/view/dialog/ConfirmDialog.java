/*
 * Stand-in for chat.ccsdk.com.chat.view.dialog.ConfirmDialog of the ccsdk chat SDK (no registry
 * serves it): a message with a confirm and a cancel button, each of which closes it and tells the
 * listener.
 */
package chat.ccsdk.com.chat.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String message, final Listener listener) {
        super(context);
        setMessage(message);
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> listener.onConfirm());
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> listener.onCancel());
    }
}
