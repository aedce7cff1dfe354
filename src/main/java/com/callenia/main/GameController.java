package com.callenia.main;

import com.callenia.jni.JniUtil;

/**
 * The channel SDK's commands from the game (500 to 509): each goes to the SDK listener registered
 * with JniUtil.addListener that accepts it; with none, the command is dropped.
 */
public class GameController {
	public void handleCommand500(String params) {
		// params go on unchanged, null included.
		JniUtil.dispatchToListener(500, params);
	}

	public void handleCommand501() {
		// Commands without parameters pass an empty string, never null.
		JniUtil.dispatchToListener(501, "");
	}

	public void handleCommand502(String params) {
		JniUtil.dispatchToListener(502, params);
	}

	public void handleCommand503() {
		JniUtil.dispatchToListener(503, "");
	}

	public void handleCommand504() {
		JniUtil.dispatchToListener(504, "");
	}

	public void handleCommand506(String params) {
		JniUtil.dispatchToListener(506, params);
	}

	public void handleCommand507(String params) {
		JniUtil.dispatchToListener(507, params);
	}

	public void handleCommand508(String params) {
		JniUtil.dispatchToListener(508, params);
	}

	public void handleCommand509(String params) {
		JniUtil.dispatchToListener(509, params);
	}
}
