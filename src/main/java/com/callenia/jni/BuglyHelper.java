/*
 * Sets up crash reporting for the app. setBugly builds a Bugly user strategy from the Application
 * returned by FishApplication.getInstance(). The strategy carries the channel from resources, a
 * crash callback, the package version name, a device id and the model, and setBugly then starts
 * the reporter with the given app id.
 */
package com.callenia.jni;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.app.release.R;
import com.callenia.main.FishApplication;
import com.callenia.util.GameHelper;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {
	public static void setBugly(String bugly_appid)
	{
		Log.d("BuglyHelper", bugly_appid);
		Application application = FishApplication.getInstance();
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
		strategy.setAppChannel(application.getString(R.string.ba_channel));
		strategy.setCrashHandleCallback(new CrashCallback());
		String version;
		try {
			version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// If the package lookup fails, the reported version falls back to 1.0.0 so the
			// strategy always has one.
			version = "1.0.0";
		}
		strategy.setAppVersion(version);
		strategy.setDeviceID(GameHelper.getDeviceId(application.getApplicationContext()));
		strategy.setDeviceModel(Build.MODEL);
		// This runs last so the strategy is complete when it is passed in; false is the SDK's
		// debug flag.
		CrashReport.initCrashReport(application, bugly_appid, false, strategy);
	}
}
