package com.ads.sdk.core;

import android.util.Log;

import com.ads.sdk.common.manager.AdManager;

/**
 * The SDK's log, under one tag. Debug lines are written only while AdManager.debugEnabled is set.
 */
public class Logger {
	private static final String TAG = "AdsSdk";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		// Checked on every call.
		if (AdManager.debugEnabled) {
			Log.d(TAG, msg);
		}
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(Exception e) {
		// String.valueOf turns a null message into "null".
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void logException(Exception e) {
		Log.e(TAG, "exception", e);
	}
}
