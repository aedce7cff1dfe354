package com.valririx.activity;

class SaveImageTask implements Runnable {
    final WebViewActivity activity;
    final String url;
    final String data;

    SaveImageTask(WebViewActivity activity, String url, String data) {
        this.activity = activity;
        this.url = url;
        this.data = data;
    }

    @Override
    public void run() {
        if (PermissionUtils.hasPermission(activity)) {
            activity.saveOrDownloadImage(url, data);
        } else {
            // 1004 must match the code the activity's permission result checks.
            PermissionUtils.requestPermission(activity, 1004);
        }
    }
}
