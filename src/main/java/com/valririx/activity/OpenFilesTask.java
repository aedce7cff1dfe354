package com.valririx.activity;

class OpenFilesTask implements Runnable {
    final WebViewActivity activity;

    OpenFilesTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PermissionUtils.hasPermission(activity)) {
            activity.openFileChooser(activity.selectCount);
        } else {
            // 1002 must match the code the activity's permission result checks.
            PermissionUtils.requestPermission(activity, 1002);
        }
    }
}
