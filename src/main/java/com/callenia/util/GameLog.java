package com.callenia.util;

import android.util.Log;

public class GameLog {
	public static final String TAG = "GameLog";

	public static void log(String msg) {
		// Debug level, and every message goes under the one fixed tag.
		Log.d(TAG, msg);
	}
}
