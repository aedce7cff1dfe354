package com.callenia.main;

import com.calbevex.sdk.replugin.SportInterfaceApplication;

public class FishApplication extends SportInterfaceApplication {
	private static FishApplication instance;

	public static FishApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, so code run by the parent's start-up already finds the
		// instance.
		instance = this;
		super.onCreate();
	}
}
