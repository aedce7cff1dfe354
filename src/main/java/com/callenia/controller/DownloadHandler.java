/*
 * Turns the status codes posted by ApkController's download thread into UI on the main thread.
 * While bytes arrive it shows a progress dialog and a notification; on completion it posts an
 * install notification and tries to install directly. It reads the controller's byte counters,
 * paths and notification objects directly, so those must be set before the first message arrives.
 * Codes other than -1, 0, 1 and 2 are ignored.
 */
package com.callenia.controller;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.app.release.R;
import com.callenia.jni.JniUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

class DownloadHandler extends Handler {
	final ApkController controller;

    DownloadHandler(ApkController apkController, Looper mainLooper) {
        super(mainLooper);
        controller = apkController;
    }
	@Override
	public void handleMessage(Message msg) {
		// Each case runs only while the current (main) thread has not been interrupted.
		boolean isInterrupted = Thread.currentThread().isInterrupted();
		if(!isInterrupted) {
			switch (msg.what) {
			case -1:
				//下载错误
                ProgressDialogHelper.dismissProgressDialog();
                JniUtil.postMessage(30129, "");
				break;
			case 0:
				// The cast binds before the division, so the total is cut to whole MiB: 52,428,800
				// bytes gives "50M", 1,500,000 bytes gives "1M".
				ProgressDialogHelper.updateProgressDialog(controller.context, 0f, (int)controller.totalBytes/(1024*1024) + "M");
				break;
			case 1:
				float progress = (float)controller.downloadedBytes / (float)controller.totalBytes;
				float oldProgress = ProgressDialogHelper.getProgress();
				// Redraws only when the whole percent changes: 0.123 after 0.128 both give 12 and
				// are skipped, while 0.131 gives 13 and updates both the dialog and the
				// notification.
				if((int)(progress * 100) != (int)(oldProgress * 100)) {
					ProgressDialogHelper.updateProgressDialog(controller.context, progress, (int)controller.totalBytes/(1024*1024) + "M");
					controller.progressBuilder.setProgress(ApkController.progressMax, (int)Math.floor(progress * 100.0f), false);
					controller.notificationManager.notify(ApkController.progressNotificationId,
							controller.progressBuilder.build());
				}
				break;
			case 2:
				//下载完毕
				new Handler().postDelayed(new Runnable() {
					public void run() {
                    }
				}, 200);

				// The install notification replaces the progress one; tapping it opens the
				// installer with the same kind of URI that installApk builds.
				controller.notificationManager.cancel(ApkController.progressNotificationId);//关闭进度条notify
				NotificationCompat.Builder builder=new NotificationCompat.Builder(controller.context, ApkController.generalChannelId);
				builder.setContentTitle(controller.context.getText(R.string.app_name))
						.setContentText(controller.context.getText(R.string.download_install))
						.setSmallIcon(R.drawable.icon32)
						.setPriority(NotificationCompat.PRIORITY_DEFAULT)
						.setAutoCancel(true);

				Intent intent=null;
				String apkFileLoc = controller.downloadPath + controller.getApkFileName(controller.fileName);
				File apkFile = new File(apkFileLoc);
				if(Build.VERSION.SDK_INT >= 24) {
					intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri contentUri = FileProvider.getUriForFile(controller.context,controller.context.getPackageName()+".app.fileprovider", apkFile);
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");//安装Apk
					if(Build.VERSION.SDK_INT >= 31){
						builder.setContentIntent(PendingIntent.getActivity(controller.context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
					}else {
						builder.setContentIntent(PendingIntent.getActivity(controller.context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
					}
				}else {
					Uri uri = Uri.fromFile(apkFile);
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					builder.setContentIntent(PendingIntent.getActivity(controller.context, 0, intent, 0));
				}

				controller.notificationManager.notify(ApkController.generalNotificationId,builder.build());//install notify

				JniUtil.postMessage(30132, "");

				// The file is checked again before install; a bad zip is deleted, its notification
				// withdrawn and code 30129 posted, the same code as case -1.
				if(Cocos2dxHelper.isZipCorrect(apkFileLoc)) {
					controller.installApk(apkFileLoc);
				} else {
					apkFile.delete();
					controller.notificationManager.cancel(ApkController.generalNotificationId);
					JniUtil.postMessage(30129, "");
				}
				break;
				
			default:
				break;
			}
			
		}
		super.handleMessage(msg);
	}
}
