package com.callenia.jni;

import android.app.Activity;
import android.content.Intent;

public class URLShareHelper {
	/** Called from the game's thread: the share sheet opens on the UI thread. */
	public static void shareURL(String url) {
		JniUtil.getActivity().runOnUiThread(new ShareUrlTask(url));
	}

	static void shareURLImpl(String url) {
		Activity activity = JniUtil.getActivity();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, url);
		// A null title leaves the system chooser's own. The player picks the app each time.
		activity.startActivity(Intent.createChooser(send, null));
	}
}
