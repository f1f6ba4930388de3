/*
 * Holds one stats event, filled through the setters and read field by field by StatsReporter in
 * the same package. The two static maps are shared by every caller in the process.
 */
package com.mediation.ad.sdk.ads.record;

import java.util.HashMap;

/**
 * One load, show or click record for the stats URL.
 */
public class StatsRecord {
	/**
	 * Load start times by "type_channel"; "reportedLoads" keeps the loads already reported.
	 */
	public static HashMap<String, Long> loadStartTimes = new HashMap<String, Long>();
	public static HashMap<String, String> reportedLoads = new HashMap<String, String>();

	int eventType;
	String adType;
	String platform;
	String position;
	long timestamp;
	long gameStartTime;
	/**
	 * A boxed Long, so it may stay null; JSONObject.put with a null value removes the key, so an
	 * unset start time is left out of the JSON.
	 */
	Long startTime;
	long endTime;

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setGameStartTime(long gameStartTime) {
		this.gameStartTime = gameStartTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
