/*
 * Static readers over the "KDLS_USER" preference store. Each method opens its own SharedPrefUtil
 * on that name and returns one Commd key, so nothing is cached between calls.
 */
package com.belmemex.utils;

import android.content.Context;

public class UserLocal {

	public static String getUserId(Context mContext) {
		SharedPrefUtil share = new SharedPrefUtil(mContext,
				"KDLS_USER");
		// Returns null when no id has been stored.
		return share.getString(Commd.TAG_USER_ID, null);
	}
	
	public static String getUserAvatar(Context mContext) {
		SharedPrefUtil share = new SharedPrefUtil(mContext,
				"KDLS_USER");
		return share.getString(Commd.TAG_AVATAR, null);
	}

	public static boolean isUser(Context mContext) {
		SharedPrefUtil share = new SharedPrefUtil(mContext,
				"KDLS_USER");
		// A missing type defaults to "user", so isUser stays true until some other type is stored.
		String type = share.getString(Commd.TAG_TYPE, "user");
		if ("user".equals(type)) {
			return true;
		}
		return false;
	}
	
	public static String getUserAccount(Context mContext) {
		SharedPrefUtil share = new SharedPrefUtil(mContext, "KDLS_USER");
		return share.getString(Commd.TAG_ACCOUNT, "user");
	}

	public static String getNickName(Context mContext) {
		SharedPrefUtil share = new SharedPrefUtil(mContext, "KDLS_USER");
		return share.getString(Commd.TAG_NICK_NAME, "user");
	}

}
