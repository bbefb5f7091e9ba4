/*
 * Both a missing username key and an empty value read as "" and count as logged out.
 */
package com.aldevex.managers;

import android.content.Context;
import android.text.TextUtils;

import com.aldevex.BaseApplication;

/**
 * The user is logged in while APP_PREFS holds a username.
 */
public final class UserSession {

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
				.getString("username", ""));
	}

}
