/*
 * Wraps one private SharedPreferences file and a single Editor created at construction. Put calls
 * are buffered in that editor and stay unsaved until commit is called. When the Context is null
 * neither object is created: writes and commit do nothing, and each getter returns 0, false or
 * null instead of the caller's default.
 */
package com.belmemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	public SharedPrefUtil(Context context, String p_fileName) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences(p_fileName,
					Context.MODE_PRIVATE);
			// One editor is reused for all puts, so several puts followed by a single commit are
			// written together.
			mEditor = mSharedPreferences.edit();
		}
	}

	public SharedPrefUtil(Context context) {
		// Without a file name the KDLS_USER file is used, so this shares data with any instance
		// opened on that name.
		this(context, "KDLS_USER");
	}

	public void putString(String p_key, String p_value) {
		if (mEditor != null) {
			mEditor.putString(p_key, p_value);
		}
	}

	public void putInt(String p_key, int p_value) {
		if (mEditor != null) {
			mEditor.putInt(p_key, p_value);
		}
	}

	public void putFloat(String p_key, float p_value) {
		if (mEditor != null) {
			mEditor.putFloat(p_key, p_value);
		}
	}

	public void putLong(String p_key, long p_value) {
		if (mEditor != null) {
			mEditor.putLong(p_key, p_value);
		}
	}
	
	public void putBoolean(String p_key, boolean p_value) {
		if (mEditor != null) {
			mEditor.putBoolean(p_key, p_value);
		}
	}

	public int getInt(String p_key, int p_defValue) {
		if (mEditor == null) {
			// The getters test mEditor rather than mSharedPreferences; both are null together, and
			// p_defValue is ignored in that case.
			return 0;
		}
		return mSharedPreferences.getInt(p_key, p_defValue);
	}
	
	public boolean getBoolean(String p_key, boolean p_defValue) {
		if (mEditor == null) {
			return false;
		}
		return mSharedPreferences.getBoolean(p_key, p_defValue);
	}

	public float getFloat(String p_key, float p_defValue) {
		if (mEditor == null) {
			return 0;
		}
		return mSharedPreferences.getFloat(p_key, p_defValue);
	}

	public long getLong(String p_key, long p_defValue) {
		if (mEditor == null) {
			return 0;
		}
		return mSharedPreferences.getLong(p_key, p_defValue);
	}

	// if key is not exist return default value
	public String getString(String p_key, String p_defValue) {
		if (mEditor == null) {
			return null;
		}
		return mSharedPreferences.getString(p_key, p_defValue);
	}

	public void commit() {
		if (mEditor != null) {
			// commit writes synchronously on the calling thread, and its success flag is not
			// passed back to the caller.
			mEditor.commit();
		}
	}
}
