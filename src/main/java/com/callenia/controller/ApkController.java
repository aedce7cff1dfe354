/*
 * Downloads an APK into app-specific external storage, reports progress through DownloadHandler,
 * and opens the system package installer once the file passes a zip check. Construction
 * immediately runs checkCacheAndDownload. A cached APK under the MD5-derived name is either
 * verified and installed, or deleted and fetched again. DownloadThread streams the body to a .tmp
 * file on a background thread and posts status codes 0, 1, 2 or -1 to a handler on the main
 * looper. The byte counters and notification builder are shared with that handler, so
 * initNotifications runs before any download starts.
 */
package com.callenia.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.app.release.R;
import com.callenia.jni.JniUtil;
import com.callenia.main.MainGameActivity;
import com.callenia.util.GameLog;
import com.callenia.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ApkController  {
    /**
     * Fixed IDs keep a single progress notification and a single general notification, each
     * replaced rather than stacked on repeated notify calls.
     */
    static int generalNotificationId = 10000;
    static int progressNotificationId = 10001;
    static String generalChannelId = "general_channel_id";
    private static String progressChannelId = "progress_channel_id";
    static int progressMax = 100;
    
   
    Context context;
    String downloadPath;
    String fileName;
    private boolean cancelled = false;
    /**
     * Written by DownloadThread and read by DownloadHandler to compute the percentage; totalBytes
     * holds the Content-Length, which is -1 when the server sends none.
     */
    double totalBytes = 0;
    double downloadedBytes = 0;
    NotificationManager notificationManager = null;
    NotificationCompat.Builder progressBuilder = null;

    private Intent mainIntent = null;
    private PendingIntent mainPendingIntent = null;
    
    /**
     * The field initializer creates this before the constructor body starts a download; the main
     * looper makes status messages run on the UI thread.
     */
    private final Handler handler = new DownloadHandler(this, Looper.getMainLooper());
    
	public ApkController(Context context, String url) {
		this.context = context;
        this.cancelled = false;
        this.fileName = url.split("\\|")[0];

        downloadPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/ba_cache";

        Log.d("APKController","downloadPath: " + downloadPath);
        checkCacheAndDownload();
	}

    public void checkCacheAndDownload() {
        initNotifications();
        // The cache name is built from the same fileName that gets downloaded, so a finished
        // download lands at the path checked here on the next run.
        final String apkFileLoc = downloadPath + getApkFileName(fileName);

        File apkFile = new File(apkFileLoc);

        if(apkFile.exists() ) {
            //直接发送
            JniUtil.postMessage(30132, "");

            // A truncated or corrupt cached file fails this check and is replaced by a fresh
            // download.
            if(Cocos2dxHelper.isZipCorrect(apkFileLoc)) {
                installApk(apkFileLoc);
            } else {
                apkFile.delete();
                downloadApk(fileName);
            }
        } else {
            downloadApk(fileName);
        }
    }
    public void initNotifications() {
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; low importance keeps progress updates
        // silent.
        if (Build.VERSION.SDK_INT >= 26) {
            android.app.NotificationChannel androidChannel = new android.app.NotificationChannel(generalChannelId,
                    context.getText(R.string.general_channel_name), android.app.NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(androidChannel);
            android.app.NotificationChannel progressChannel = new android.app.NotificationChannel(progressChannelId,
                    context.getText(R.string.progress_channel_name), android.app.NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(progressChannel);
        }

        mainIntent = new Intent(context, MainGameActivity.class);
        // API 31 and later require an explicit mutability flag; below that the pending intent is
        // also one-shot.
        if(Build.VERSION.SDK_INT >= 31){
            mainPendingIntent = PendingIntent.getActivity(context,0,mainIntent,PendingIntent.FLAG_IMMUTABLE);
        }else{
            mainPendingIntent = PendingIntent.getActivity(context, 0,	mainIntent,	PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        progressBuilder = new NotificationCompat.Builder(context, progressChannelId);
        progressBuilder.setContentIntent(mainPendingIntent).setContentTitle(context.getText(R.string.app_name))
                .setContentText(context.getText(R.string.download_notify)).setSmallIcon(R.drawable.icon32)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS);
        // The bar starts at 0 of progressMax; DownloadHandler later moves it in whole percents.
        progressBuilder.setProgress(progressMax, 0, false);

    }
	
	final void installApk(String apkLoc) {
		GameLog.log("installAPK:" + apkLoc);
		File apkFile = new File(apkLoc);
		if(Build.VERSION.SDK_INT >= 24) {
			Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context,context.getPackageName()+".app.fileprovider",apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");//安装Apk
			context.startActivity(intent);
		}else {
			Uri uri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public String getApkFileName(String fileName) {
		return "/" + Md5Util.md5(fileName) + ".apk";
	}

	public void downloadApk(String url) {
		new DownloadThread(url).start();
	}

    /**
     * status is 0 (start), 1 (bytes received), 2 (finished) or -1 (error), matching the switch in
     * DownloadHandler.
     */
    private void sendStatus(int status) {
    	handler.obtainMessage(status).sendToTarget();
    }
	
	class DownloadThread extends Thread {
	    private String url;
	
	    public DownloadThread(String url) {
	        this.url = url;
	    }
	
	    @Override
		public void run() {
			boolean entryError = false;
			try {
				URL mURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
				// Asking for an uncompressed body keeps getContentLength in step with the bytes
				// actually read, so the percentage can reach 100.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				InputStream is = conn.getInputStream();
				totalBytes = conn.getContentLength();

				File downDir = new File(downloadPath);
				if(!downDir.exists()) {
					boolean bool = downDir.mkdirs();
					GameLog.log("is create folder success: " + bool);
				}
	
				// Hashes url, the same string the constructor stored as fileName, so the handler
				// rebuilds exactly this path.
				String apkFile = downloadPath + getApkFileName(url);
				// Writing under a .tmp name and renaming afterwards means the .apk path only
				// appears once the whole body has arrived.
				String tmpFile = apkFile + ".tmp";
				File apkfile = new File(tmpFile);
				apkfile.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(apkfile);
				int numread = 0;
				final int bufLen = 1024 * 5;
				byte buf[] = new byte[bufLen];
				downloadedBytes = 0;
				// Status 0 opens the dialog with the total size. Status 1 follows each chunk of up
				// to 5 KB, and the handler redraws only when the whole percent changes.
				sendStatus(0);
				while ((numread = is.read(buf)) > 0) {
					downloadedBytes += numread;
					sendStatus(1);
					fos.write(buf, 0, numread);
					if(cancelled) {
						break;
					}
				}
	
				fos.close();
				is.close();
	
				if (cancelled) {
					apkfile.deleteOnExit();
					new File(apkFile).deleteOnExit();
				} else {
					// Status 2 is sent after the rename so the handler finds the final .apk file.
					apkfile.renameTo(new File(apkFile));
					sendStatus(2);
				}
				
			} catch (Exception e) {
                // Any failure, from connecting to writing, ends in a single status -1 after the
                // try block.
                entryError = true;
				Log.e("ApkController", e.toString());
            }
			 if(entryError) {
                 sendStatus(-1);
             }
        }
    }
}
