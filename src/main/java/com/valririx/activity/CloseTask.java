package com.valririx.activity;

class CloseTask implements Runnable {
    final WebViewActivity activity;

    CloseTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs confirmClose, which asks the user first, rather than closing directly.
        activity.confirmClose();
    }
}
