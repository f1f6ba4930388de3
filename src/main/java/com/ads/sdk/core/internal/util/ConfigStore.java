/*
 * Process-wide string map that AdDispatcher.readConfig fills and that NetworkAdController and
 * PlayLimiter read with a default; a key the server never sent yields the caller's default.
 */
package com.ads.sdk.core.internal.util;

import java.util.HashMap;

/**
 * The server's string parameters, filled from the config answer.
 */
public class ConfigStore {
	public static boolean progressVisible = false;
	private static HashMap<String, String> params = new HashMap<String, String>();

	public static String getString(String key, String defaultValue) {
		String value = params.get(key);
		return value != null ? value : defaultValue;
	}

	public static void putString(String key, String value) {
		params.put(key, value);
	}
}
