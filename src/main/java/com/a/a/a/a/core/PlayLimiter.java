package com.a.a.a.a.core;

import com.ads.sdk.core.internal.util.ConfigStore;

public class PlayLimiter {
	private static PlayLimiter instance = null;

	private PlayLimiter() {
	}

	public static PlayLimiter getInstance() {
		if (instance == null) {
			instance = new PlayLimiter();
		}
		return instance;
	}

	/**
	 * False while the server parameter play_limit is "on", its default.
	 */
	public boolean isPlayAllowed() {
		// Any value but "off" blocks play, not only "on".
		return "off".equals(ConfigStore.getString("play_limit", "on"));
	}
}
