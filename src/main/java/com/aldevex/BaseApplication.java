/*
 * Holds the running Application in a static field so code without a Context can still reach one.
 */
package com.aldevex;

import android.app.Application;

/**
 * The app's start: the Application that the manifest names. Other parts reach the app's
 * preferences and assets through getInstance().
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until onCreate runs, so AppConfig and UserSession would throw NullPointerException
		// if used before then.
		instance = this;
	}

}
