package com.callenia.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Signs that the app runs in an emulator rather than on a device. Each check answers false when it
 * cannot look (no permission, no such file).
 */
public class FindEmulator {
	private static final String[] PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
	private static final String[] QEMU_FILES = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
	private static final String[] GENY_FILES = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
	private static final String[] DRIVER_FILES = {"/proc/tty/drivers", "/proc/cpuinfo"};

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public static boolean detectByDeviceId(Context context) {
		// getDeviceId throws SecurityException without the phone-state permission; that and any
		// other runtime failure count as no sign.
		try {
			String id = telephony(context).getDeviceId();
			// Zeros of any length count as a sign. A null id, as on devices without telephony,
			// does not.
			return id != null && id.matches("0+");
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean detectByPhoneNumber(Context context) {
		try {
			String number = telephony(context).getLine1Number();
			// the emulator's own numbers: 1555521 followed by its console port 5554..5584
			return number != null && number.matches("1555521(55[5-9][0-9]|558[0-4])");
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean detectByImsi(Context context) {
		try {
			return "310260000000000".equals(telephony(context).getSubscriberId());
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean detectByOperator(Context context) {
		try {
			// The comparison ignores case, so "Android" matches as well.
			return "android".equalsIgnoreCase(telephony(context).getNetworkOperatorName());
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean detectByPipes() {
		return anyExists(PIPES);
	}

	public static boolean detectByQemuFiles() {
		return anyExists(QEMU_FILES);
	}

	public static boolean detectByGenyFiles() {
		return anyExists(GENY_FILES);
	}

	public static boolean detectByQemuDrivers() {
		for (String path : DRIVER_FILES) {
			File file = new File(path);
			if (!file.canRead()) {
				continue;
			}
			byte[] buf = new byte[4096];
			try (FileInputStream in = new FileInputStream(file)) {
				// Only the first read, at most 4096 bytes, is searched, so a "goldfish" that comes
				// later in the file is missed.
				int n = in.read(buf);
				if (n > 0 && new String(buf, 0, n).contains("goldfish")) {
					return true;
				}
			} catch (IOException e) {
				// unreadable: no sign
			}
		}
		return false;
	}

	public static boolean detectByBuild() {
		// Any single match among these build values is enough.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
	}

	private static boolean anyExists(String[] paths) {
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
