package com.video.uploader;

import android.view.View;

import kotlin.jvm.a.a_2;

final class SheetActionClickListener implements View.OnClickListener {
    final a_2 action;
    final com.google.android.material.bottomsheet.m sheet;

    SheetActionClickListener(a_2 action, com.google.android.material.bottomsheet.m sheet) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        // The action runs before the sheet is dismissed, so it still sees the sheet open.
        this.action.invoke();
        this.sheet.dismiss();
    }
}
