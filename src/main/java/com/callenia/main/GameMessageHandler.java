package com.callenia.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callenia.controller.ApkController;
import com.callenia.jni.URLShareHelper;

import sdk.bridge.constants.JniMessages;

/** The messages JniUtil posts to the game activity, handled on the UI thread. */
class GameMessageHandler extends Handler implements JniMessages {
	final BaseGameActivity activity;

	GameMessageHandler(BaseGameActivity activity) {
		// Bound to the main looper, so every message is handled on the UI thread, whichever thread
		// sent it.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_APK_UPDATE:
			new ApkController(activity, (String) msg.obj);
			break;
		case MSG_SENSOR_LANDSCAPE:
			// Called directly, since this already runs on the UI thread.
			new SensorLandscapeRunnable().run();
			break;
		case MSG_SENSOR_PORTRAIT:
			new SensorPortraitRunnable().run();
			break;
		case MSG_SHARE_URL:
			// shareURL posts again, so the chooser opens only after this message is handled.
			URLShareHelper.shareURL((String) msg.obj);
			break;
		case MSG_NATIVE_COMMAND:
			// obj holds {Integer id, String params}.
			Object[] args = (Object[]) msg.obj;
			activity.sendToNative((Integer) args[0], (String) args[1]);
			break;
		default:
			// Any other what is itself a callJava id, with its params in obj.
			activity.sendToNative(msg.what, (String) msg.obj);
			break;
		}
	}
}
