package com.video.uploader;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class SheetDismissClickListener implements View.OnClickListener {
    final Function0<Unit> action;
    final BottomSheetDialog sheet;

    SheetDismissClickListener(Function0<Unit> action, BottomSheetDialog sheet) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        // The action runs first, then the sheet closes, the same order as
        // SheetActionClickListener.
        this.action.invoke();
        this.sheet.dismiss();
    }
}
