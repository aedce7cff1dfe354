package com.valririx.activity;

class OpenAlbumTask implements Runnable {
    final WebViewActivity activity;

    OpenAlbumTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PermissionUtils.hasPermission(activity)) {
            // selectCount is read when the task runs, not when it was posted.
            activity.openImageChooser(activity.selectCount);
        } else {
            // 1003 must match the code the activity's permission result checks.
            PermissionUtils.requestPermission(activity, 1003);
        }
    }
}
