/*
 * Builds every server URL by reading the ads.server system property on each call, so changing the
 * property sends later requests elsewhere; FailureTest relies on that.
 */
package com.urlabsent;

/**
 * The SDK server's URLs: one base address, from the system property "ads.server", plus a path.
 */
public class ConfigAbsent {
	private static ConfigAbsent instance = null;

	private ConfigAbsent() {
	}

	/**
	 * The instance holds no state; each URL is computed afresh from the property.
	 */
	public static ConfigAbsent getInstance() {
		if (instance == null) {
			instance = new ConfigAbsent();
		}
		return instance;
	}

	private String url(String path) {
		return System.getProperty("ads.server", "http://127.0.0.1:8090") + path;
	}

	public String getURL_CONFIG() {
		return url("/config");
	}

	public String getURL_SEND_AD_ERRORCODE() {
		return url("/ad/error");
	}

	public String getURL_FB_SHARE_LOG() {
		return url("/share/log");
	}

	public String getURL_AD_SHOW() {
		return url("/ad/show");
	}

	public String getURL_CHECK_CONNECT() {
		return url("/connect");
	}

	public String getURL_STAT_ADPLAY_TIMEINTERVAL() {
		return url("/ad/playtime");
	}

	public String getURL_AD_EVENT() {
		return url("/ad/event");
	}

	public String getURL_STATS() {
		return url("/stats");
	}
}
