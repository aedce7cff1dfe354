/*
 * Runs a menu action from a bottom sheet, then closes the sheet.
 */
package com.video.uploader;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class SheetActionClickListener implements View.OnClickListener {
    final Function0<Unit> action;
    final BottomSheetDialog sheet;

    SheetActionClickListener(Function0<Unit> action, BottomSheetDialog sheet) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
        // dismiss, unlike cancel, does not trigger an OnCancelListener set on the sheet.
        this.sheet.dismiss();
    }
}
