package com.callenia.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.callenia.main.BaseGameActivity;
import com.callenia.main.MainGameActivity;
import com.callenia.main.PhotoPickerHelper;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * The game's image picking: the native side asks with selectImage, the player takes or chooses
 * images through the action sheet, each one is compressed and its path goes back to the native side
 * with the caller's callback id through userSelectImage (an empty path when it cannot be compressed).
 */
public class ImagePickerHelper {
	private static final int IGNORE_SIZE_KB = 100;
	private static PhotoPickerHelper picker;

	/** Called by the native side: up to maxCount images for callbackId. */
	public static void selectImage(final String callbackId, final int maxCount) {
		// The game activity must already be created: instance2 is set in
		// MainGameActivity.onCreate.
		final Activity activity = MainGameActivity.instance2;
		activity.runOnUiThread(() -> {
			PhotoPickerHelper helper = new PhotoPickerHelper();
			helper.setActivity(activity);
			helper.setMaxImageCount(maxCount);
			// The callback may get null paths. compressAll ignores them, so nothing then reaches
			// the native side.
			helper.setPathListCallback(paths -> compressAll(activity, callbackId, paths));
			// Kept static so that onActivityResult reaches the helper that started the picking. A
			// newer request replaces it.
			picker = helper;
			helper.showPickerDialog();
		});
	}

	/** A page's file input in one of the game's web views: answered through the action sheet. */
	static boolean openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
		// This replaces any picker from selectImage, so that selection no longer gets activity
		// results.
		picker = new PhotoPickerHelper();
		picker.openFileChooser(MainGameActivity.instance2, callback, params);
		return true;
	}

	/** The game activity's results: true when they answered a selection. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any picker exists, no result is claimed.
		return picker != null && picker.onActivityResult(requestCode, resultCode, data);
	}

	static void compressAll(Context context, String callbackId, List<String> paths) {
		if (paths == null) {
			return;
		}
		// Each image is compressed on its own, so answers come one per path, all with the same
		// callbackId.
		for (String path : paths) {
			// Files under IGNORE_SIZE_KB (100 KB) are not compressed.
			Luban.with(context)
					.load(path)
					.ignoreBy(IGNORE_SIZE_KB)
					.setTargetDir(new File(context.getCacheDir(), "luban").getAbsolutePath())
					.setCompressListener(new LubanCompressCallback(callbackId))
					.launch();
		}
	}

	/** Hands a compressed image to the native side on the GL thread. */
	public static void userSelectImage(final String callbackId, final String path) {
		// Moved to the GL thread, the only thread where the native side is entered.
		BaseGameActivity.instance.runOnGLThread(() -> nativeUserSelectImage(callbackId, path));
	}

	/** The engine's native side; the Cocos2d-x stand-in logs it under its tag. */
	static void nativeUserSelectImage(String callbackId, String path) {
		Log.i(Cocos2dxHelper.NATIVE_TAG, "userSelectImage " + callbackId + " " + path);
	}
}
