package com.callenia.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.callenia.jni.JniUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.bridge.constants.JniCommands;

/** The game's engine activity as the native side sees it through JniUtil. */
public abstract class BaseGameActivity extends Cocos2dxActivity {
	public static BaseGameActivity instance;
	public Handler handler;
	private GameController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new GameMessageHandler(this);
		controller = new GameController();
		JniUtil.setActivity(this);
	}

	public GameController getController() {
		return controller;
	}

	/** The game runs: the screen stays on. */
	public void onPrepare() {
		runOnUiThread(() -> getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
	}

	/** The game has stopped: the screen may turn off again. */
	public void onRelease() {
		runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
	}

	/** The game's files were updated: the activity starts again so that the engine loads them. */
	public void postUpdate() {
		runOnUiThread(this::recreate);
	}

	/** Tells the native side a command given by its callJava id (cmd * 3 + 123). */
	void sendToNative(int id, final String params) {
		final int cmd = (id - JniCommands.OFFSET) / JniCommands.FACTOR;
		runOnGLThread(() -> JniUtil.callCCMD(cmd, params));
	}

	@Override
	protected void onResume() {
		super.onResume();
		JniUtil.dispatchResume();
	}

	@Override
	protected void onPause() {
		JniUtil.dispatchPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		JniUtil.dispatchDestroy();
		super.onDestroy();
	}
}
