package com.valririx.activity;

import android.view.View;

class PortReloadPageTask implements Runnable {
    final PortExtendBarListener owner;

    PortReloadPageTask(PortExtendBarListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Portrait counterpart of ReloadPageTask: the bar's progress starts from zero again.
        owner.activity.portExtendBar.setProgress(0);
        // Reset and shown before reload(), so the new load draws on an empty bar.
        owner.activity.portExtendBar.setProgressBarVisible(View.VISIBLE);
        owner.activity.webView.reload();
    }
}
