package com.callenia.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;

import com.callenia.controller.ImagePickerHelper;
import com.callenia.jni.LanguageHelper;

/** The launcher activity: the game. */
public class MainGameActivity extends BaseGameActivity {
	public static MainGameActivity instance2;
	/** The display shows the usual landscape, not the one turned round. */
	public boolean forwardLandscape = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after the base onCreate, so BaseGameActivity.instance already points at this
		// activity too.
		instance2 = this;
		updateForwardLandscape();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A turn of the display can change the rotation, so the flag is worked out again.
		updateForwardLandscape();
		// a change of the system's language must not undo the one the game chose
		LanguageHelper.setLocale();
	}

	/** The web screen over the game asks for its permissions through this activity: its answer goes on. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the fragment tagged "WEBVIEW_FRAGMENT" gets the answer. With none shown, it is
		// dropped.
		android.app.Fragment web = getFragmentManager().findFragmentByTag("WEBVIEW_FRAGMENT");
		if (web != null) {
			web.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The return value is ignored. super has already seen every result.
		ImagePickerHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void updateForwardLandscape() {
		// Only ROTATION_270 counts as turned round: 0, 90 and 180 all give true.
		forwardLandscape = getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270;
	}
}
