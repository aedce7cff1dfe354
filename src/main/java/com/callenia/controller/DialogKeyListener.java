package com.callenia.controller;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the download dialog up: the back and search keys do nothing while it shows. */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the key. Every other key returns false and keeps its usual
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
