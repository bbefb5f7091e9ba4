/*
 * Builds one instance on the first getInstance() call and answers all lookups from its Properties.
 * A failed read is only logged and never retried, so every getString then returns null and every
 * getBoolean returns false.
 */
package com.aldevex.config;

import android.util.Log;

import com.aldevex.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from the key=value file that ships in the assets.
 */
public final class AppConfig {
	private static final String tag = AppConfig.class.getSimpleName();
	private static AppConfig instance = null;
	private final Properties properties = new Properties();

	/**
	 * Synchronized so that two threads on first use cannot build two instances.
	 * BaseApplication.onCreate must have run first.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private AppConfig() {
		try (InputStream i = BaseApplication.getInstance().getAssets().open("app.properties")) {
			this.properties.load(i);
		} catch (IOException e) {
			Log.e(tag, "COULD NOT READ THE SETTINGS", e);
		}
	}

	public String getString(String key) {
		return this.properties.getProperty(key);
	}

	// False for a key that is absent
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

}
