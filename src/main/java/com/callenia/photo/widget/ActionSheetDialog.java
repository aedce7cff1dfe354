package com.callenia.photo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.release.R;

/**
 * A sheet of choices at the bottom of the screen: an optional title, the items, and a cancel item
 * apart from them. Tapping an item closes the sheet and tells the item's listener; closing the sheet
 * with the back key counts as tapping the cancel item.
 */
public class ActionSheetDialog
{
    private final Activity activity;
    private Dialog dialog;

    public ActionSheetDialog(Activity activity)
    {
        this.activity = activity;
    }

    public void show(String title, boolean cancelable, final ActionSheetItem cancelItem, ActionSheetItem... items)
    {
        // Any sheet this object still shows is closed first, so it shows at most one sheet at a
        // time.
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = activity.getLayoutInflater().inflate(R.layout.action_sheet, null);
        TextView titleView = root.findViewById(R.id.action_sheet_title);
        titleView.setText(title);
        // A null or empty title hides the title row instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        LinearLayout itemsView = root.findViewById(R.id.action_sheet_items);
        for (ActionSheetItem item : items)
        {
            TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.action_sheet_item, itemsView, false);
            bind(row, item);
            itemsView.addView(row);
        }
        // The cancel row comes from the layout itself; only the other items are inflated per call.
        bind(root.findViewById(R.id.action_sheet_cancel), cancelItem);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        // The back key (and outside taps, when cancelable) run the cancel item's listener.
        // dismiss() does not fire this listener, so a tap on the cancel row reaches it only once.
        dialog.setOnCancelListener(d -> cancelItem.click());
        Window window = dialog.getWindow();
        if (window != null)
        {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    private void bind(TextView row, final ActionSheetItem item)
    {
        row.setText(item.getText());
        row.setTextColor(item.getColor());
        row.setOnClickListener(v -> {
            // The sheet closes before the listener runs, so a listener that shows another sheet is
            // not closed by this dismiss.
            dismiss();
            item.click();
        });
    }

    public boolean isShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
