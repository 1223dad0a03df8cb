package com.ralrovia.pma.box;

import android.app.Application;

/**
 * The application object. getInstance hands it to the classes that need a Context outside an
 * activity; startTimer is called when the secure notes are unlocked.
 */
public class BoxSDKApplication extends Application {
	private static BoxSDKApplication instance;
	private long timerStart;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BoxSDKApplication getInstance() {
		return instance;
	}

	public void startTimer() {
		timerStart = System.currentTimeMillis();
	}
}
