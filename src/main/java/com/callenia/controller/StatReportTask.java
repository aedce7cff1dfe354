package com.callenia.controller;

import com.callenia.jni.JniUtil;

/**
 * Posts code 171129 with the stored data through JniUtil; DownloadManager2 schedules it 2 seconds
 * after a failed download.
 */
class StatReportTask implements Runnable {
    final DownloadManager2 owner;
    final String data;

    StatReportTask(DownloadManager2 owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    public void run() {
        JniUtil.postMessageWithArgs(171129, this.data);
    }
}
