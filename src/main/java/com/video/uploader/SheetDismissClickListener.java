package com.video.uploader;

import android.view.View;

import kotlin.jvm.a.a_2;

final class SheetDismissClickListener implements View.OnClickListener {
    final a_2 action;
    final com.google.android.material.bottomsheet.m sheet;

    SheetDismissClickListener(a_2 action, com.google.android.material.bottomsheet.m sheet) {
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
