package com.callenia.controller;

import com.callenia.jni.JniUtil;

class StatReportTask implements Runnable {
    final DownloadManager2 owner;
    final String data;

    StatReportTask(DownloadManager2 downloadManager2StatManager, String string) {
        owner = downloadManager2StatManager;
        data = string;
    }

    public void run() {
        JniUtil.postMessageWithArgs(171129, this.data);
    }
}
