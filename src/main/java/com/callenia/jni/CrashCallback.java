package com.callenia.jni;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/** Adds the game's state to each crash report. */
class CrashCallback extends CrashReport.CrashHandleCallback {
	@Override
	public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
		// A new map per crash. Its values are the game's state as it stands at the moment of the
		// crash.
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("platform", JniUtil.platform);
		extra.put("state", JniUtil.state);
		extra.put("gameMode", String.valueOf(JniUtil.gameMode));
		extra.put("language", String.valueOf(LanguageHelper.currentLanguage));
		return extra;
	}
}
