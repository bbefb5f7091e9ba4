package com.aldevex.managers;

import android.text.TextUtils;

import com.aldevex.BaseApplication;

/**
 * The user is logged in while APP_PREFS holds a username.
 */
public final class UserSession {

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(BaseApplication.getInstance().getSharedPreferences("APP_PREFS", 0)
				.getString("username", ""));
	}

}
