package com.callenia.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;

import com.callenia.jni.LanguageHelper;

/** The launcher activity: the game. */
public class MainGameActivity extends BaseGameActivity {
	public static MainGameActivity instance2;
	/** The display shows the usual landscape, not the one turned round. */
	public boolean forwardLandscape = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance2 = this;
		updateForwardLandscape();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateForwardLandscape();
		// a change of the system's language must not undo the one the game chose
		LanguageHelper.setLocale();
	}

	private void updateForwardLandscape() {
		forwardLandscape = getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270;
	}
}
