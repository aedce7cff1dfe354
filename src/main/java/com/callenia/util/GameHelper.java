package com.callenia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.app.release.R;
import com.callenia.jni.LanguageHelper;
import com.callenia.main.FishApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** What the game asks of the device and the app through JniUtil. */
public class GameHelper {
	private static final String PREFS = "game_helper";
	private static final String KEY_COPY_APK_TIME = "copy_apk_time";
	private static final String KEY_DEVICE_ID = "device_id";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setTitle(final Activity activity, final String title) {
		// Setting the title touches views, so it is posted to the UI thread and callers may be on
		// any thread.
		activity.runOnUiThread(() -> activity.setTitle(title));
	}

	/** Creates the folders the native side writes to. */
	public static void createNativeDir(Activity activity) {
		// The result of mkdirs is ignored: folders that already exist are fine, and any other
		// failure shows up later when writing.
		new File(getUnpackFileDir(activity)).mkdirs();
		new File(getDownloadPath(activity)).mkdirs();
	}

	/** Lets the game use the whole display: status and navigation bars hidden until swiped in. */
	public static void checkDisplayNative(final Activity activity) {
		// With IMMERSIVE_STICKY, a swipe brings the bars back for a while and they hide again by
		// themselves.
		activity.runOnUiThread(() -> activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
	}

	/** Copies the asset folder or file named by path into the unpack folder, keeping its path. */
	public static void copyAssets(Activity activity, String path) throws IOException {
		AssetManager assets = activity.getAssets();
		// AssetManager.list gives an empty array for a file, so a non-empty list means a folder.
		String[] children = assets.list(path);
		File target = new File(getUnpackFileDir(activity), path);
		if (children != null && children.length > 0) {
			target.mkdirs();
			for (String child : children) {
				// Asset paths always use "/". For example "res/img" with child "a.png" is copied
				// to unpack/res/img/a.png.
				copyAssets(activity, path + "/" + child);
			}
			return;
		}
		// A file that is already there is overwritten.
		target.getParentFile().mkdirs();
		try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
			copyStream(in, out);
		}
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream; it never returns 0 here, because buf is not
		// empty.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	/** Tags the crash reports from now on with the game's scene tag (a number). */
	public static void setTagValue(String value) {
		// value must hold an integer; surrounding spaces are allowed (" 12 " gives 12). Anything
		// else throws NumberFormatException.
		CrashReport.setUserSceneTag(FishApplication.getInstance(), Integer.parseInt(value.trim()));
	}

	/** Copies the installed APK to path and remembers when. */
	public static void copyOnlyApk(String path) throws IOException {
		Context context = FishApplication.getInstance();
		File target = new File(path);
		// A bare file name has no parent folder, so no folder is made for it.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir); OutputStream out = new FileOutputStream(target)) {
			copyStream(in, out);
		}
		// This is stored only after a full copy; a failed copy throws first, and the old time
		// stays.
		prefs(context).edit().putLong(KEY_COPY_APK_TIME, System.currentTimeMillis()).apply();
	}

	public static String getCopyApkTime() {
		// "0" until the first successful copy.
		return String.valueOf(prefs(FishApplication.getInstance()).getLong(KEY_COPY_APK_TIME, 0));
	}

	public static String getServerHost() {
		return FishApplication.getInstance().getString(R.string.server_host);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Looks up this app's own package, which is always installed, so this is not expected.
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public static String getVersionCode() {
		// versionCode is deprecated but still holds the low 32 bits of the long version code.
		return String.valueOf(packageInfo(FishApplication.getInstance()).versionCode);
	}

	public static String getVersionName() {
		return packageInfo(FishApplication.getInstance()).versionName;
	}

	/** The alias this device is known by to push messages. */
	public static String getPushAlias() {
		// The alias is a 32-character hex string that stays the same as long as the device id
		// does.
		return Md5Util.md5(getDeviceId(FishApplication.getInstance()));
	}

	public static String getChannelId() {
		return FishApplication.getInstance().getString(R.string.ba_channel);
	}

	public static String getChannelVid(Activity activity) {
		return activity.getString(R.string.ba_vid);
	}

	public static int getChannelPlatformId(Activity activity) {
		return activity.getResources().getInteger(R.integer.ba_platform_id);
	}

	public static boolean isNotificationForbidden(Activity activity) {
		return !NotificationManagerCompat.from(activity).areNotificationsEnabled();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network; both callers check for it.
		return manager.getActiveNetworkInfo();
	}

	/** True when the active network is Wi-Fi. */
	public static boolean checkNetworkType(Activity activity) {
		NetworkInfo info = activeNetwork(activity);
		// Only a connected Wi-Fi network gives true; mobile data, other types or no network give
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isDeviceOnline(Activity activity) {
		NetworkInfo info = activeNetwork(activity);
		return info != null && info.isConnected();
	}

	/** A path is absolute or under the unpack folder; a file under neither may be an asset. */
	public static boolean fileExists(Activity activity, String path) {
		// An absolute path is never looked up in the assets. For example "data/a.png" tries
		// unpack/data/a.png first, then the asset data/a.png.
		if (new File(path).isAbsolute()) {
			return new File(path).exists();
		}
		if (new File(getUnpackFileDir(activity), path).exists()) {
			return true;
		}
		// Opening the asset is the check; the stream is closed again at once.
		try (InputStream in = activity.getAssets().open(path)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String getUnpackFileDir(Activity activity) {
		// The path always ends in "/", so callers append names directly.
		return activity.getFilesDir().getAbsolutePath() + "/unpack/";
	}

	public static String getDownloadPath(Context context) {
		// getExternalFilesDir gives null when external storage is not available; an internal
		// folder is used then. The path always ends in "/".
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		return dir.getAbsolutePath() + "/";
	}

	public static JSONObject getAppInfo(Activity activity) {
		PackageInfo info = packageInfo(activity);
		JSONObject json = new JSONObject();
		try {
			json.put("packageName", info.packageName);
			json.put("versionName", info.versionName);
			json.put("versionCode", getVersionCode());
			json.put("channel", getChannelId());
			json.put("language", LanguageHelper.getCurrentLanguage());
			json.put("system", getSystemName(activity));
			json.put("model", Build.MODEL);
		} catch (JSONException e) {
			// Every key here is a fixed string, so this is not expected.
			throw new IllegalStateException(e);
		}
		return json;
	}

	public static String getQQInstallState(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			// The game expects "1" or "0" as a string, not a boolean. Package visibility rules can
			// also hide an installed package and so give "0".
			return "1";
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/** True when the game activity is the first screen of its task. */
	public static boolean isVictoryActivity(Activity activity) {
		return activity.isTaskRoot();
	}

	public static boolean checkActivityStatus(Activity activity) {
		// Null-safe: a null, finishing or destroyed activity gives false.
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	public static String getSystemName(Context context) {
		// Only the release string is used, e.g. "Android 13".
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The Android id, or else an id made once for this install. */
	public static String getDeviceId(Context context) {
		String id = getAndroidId(context);
		// An empty Android id falls back to a UUID kept in the prefs; it lasts until the app's
		// data is cleared.
		if (!id.isEmpty()) {
			return id;
		}
		SharedPreferences prefs = prefs(context);
		id = prefs.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply writes in the background, but the in-memory prefs already hold the id, so
			// later calls return the same one.
			prefs.edit().putString(KEY_DEVICE_ID, id).apply();
		}
		return id;
	}

	/** No advertising-id service is bundled, so there is no id to give. */
	public static String getGoogleAid(Context context) {
		return "";
	}

	/** The processor's name from /proc/cpuinfo, else the board's hardware name. */
	public static String getCpuInfo() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Hardware") || line.startsWith("model name")) {
					// The first matching line wins: "Hardware" or "model name". The text after the
					// first colon is kept, so "Hardware\t: Foo" gives "Foo". A line without a
					// colon is returned whole.
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
			// fall back to the build's name
		}
		return Build.HARDWARE;
	}

	public static String getCpuArchitecture() {
		// The first ABI is the preferred one; an empty list gives "".
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** Total memory in MB. */
	public static String getMemory(Context context) {
		// MB, rounded down: 3900000000 bytes gives 3719.
		return String.valueOf(memoryInfo(context).totalMem / (1024 * 1024));
	}

	/** Available memory in MB. */
	public static String getMemInfo(Activity activity) {
		return String.valueOf(memoryInfo(activity).availMem / (1024 * 1024));
	}

	public static int getSystemValue() {
		return Build.VERSION.SDK_INT;
	}

	/** Drops the app's HTTP proxy setting when it is host:port; true when it was. */
	public static boolean clearSystemProxy(Activity activity, String host, String port) {
		// Only this process's Java properties are cleared, not the device's proxy setting. host
		// and port must not be null.
		if (host.equals(System.getProperty("http.proxyHost")) && port.equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			return true;
		}
		return false;
	}

	/** Names of the hidden files (a leading dot) in a folder, given absolute or under the unpack folder. */
	public static List<String> getHiddenList(Context context, String dir) {
		File folder = new File(dir);
		// A relative folder is resolved under the unpack folder only when context is an Activity;
		// otherwise it is resolved against the working folder.
		if (!folder.isAbsolute() && context instanceof Activity) {
			folder = new File(getUnpackFileDir((Activity) context), dir);
		}
		List<String> names = new ArrayList<String>();
		// File.list gives null when the folder is missing or unreadable; the list is then empty.
		String[] children = folder.list();
		if (children != null) {
			for (String name : children) {
				if (name.startsWith(".")) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/** "0" while other music plays, so the game keeps its own background music off. */
	public static String getBgMusic(Activity activity) {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// isMusicActive also counts music played by this app.
		return audio.isMusicActive() ? "0" : "1";
	}

	/** "1" when the device's touch sounds are on. */
	public static String getSoundEffects(Activity activity) {
		// A missing setting defaults to 1, so it counts as on.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1) != 0 ? "1" : "0";
	}
}
