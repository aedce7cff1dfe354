package com.callenia.main;

import android.app.Application;

public class FishApplication extends Application {
	private static FishApplication instance;

	public static FishApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}
}
