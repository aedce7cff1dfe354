/*
 * Singleton that runs file downloads on a cached thread pool, one FileDownloadTask per call, and
 * schedules failure reports on the activity's handler.
 */
package com.callenia.controller;

import com.callenia.jni.JniUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 {

	private static DownloadManager2 instance;
	protected ExecutorService executor = null;
	protected Set<String> pendingUrls = new HashSet<String>();
	
	protected DownloadManager2() {
		executor = Executors.newCachedThreadPool();
	}
	
	public static DownloadManager2 getInstance() {
		if (null == instance) {
			instance = new DownloadManager2();
		}
		return instance;
	}
	
	public String getFileName(String url) {
		return url.substring(url.lastIndexOf("/"));
	}

	public void downloadFile(String url, String savePath) {
		executor.submit(new FileDownloadTask(this, url, savePath));
	}

	final void reportDelayed(String info) {
    	// 0x7d0 ms is a 2-second delay before StatReportTask runs.
    	JniUtil.getActivity().handler.postDelayed(new StatReportTask (this, info), 0x7d0);
    }
}
