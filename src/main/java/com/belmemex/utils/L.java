/*
 * Logs a warning under the fixed tag belmemex through android.util.Log.
 */
package com.belmemex.utils;

import android.util.Log;

public class L {

	private static final String TAG = "belmemex";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
