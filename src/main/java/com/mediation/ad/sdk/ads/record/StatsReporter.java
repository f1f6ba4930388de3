/*
 * Turns one StatsRecord into a JSON object, field by field, and hands it to LogUploader for the
 * stats URL, but only while NetworkChecker reports a network.
 */
package com.mediation.ad.sdk.ads.record;

import android.app.Activity;

import com.ads.sdk.common.manager.NetworkChecker;
import com.ads.sdk.core.Logger;
import com.ads.sdk.core.internal.upload.LogUploader;
import com.urlabsent.ConfigAbsent;

import org.json.JSONObject;

/**
 * Sends a StatsRecord to the stats URL; skipped while the network is unavailable.
 */
public class StatsReporter {

	public static void report(Activity activity, StatsRecord record) {
		// Checked before any JSON is built, so a record made while offline is dropped, not queued;
		// ReportsTest expects no request to reach the server then.
		if (!NetworkChecker.getInstance().isAvailable())
			return;
		try {
			JSONObject j = new JSONObject();
			j.put("event_type", record.eventType);
			j.put("ad_type", record.adType);
			j.put("platform", record.platform);
			j.put("position", record.position);
			j.put("timestamp", record.timestamp);
			j.put("game_start_time", record.gameStartTime);
			j.put("start_time", record.startTime);
			j.put("end_time", record.endTime);
			LogUploader.getInstance(activity).upload(ConfigAbsent.getInstance().getURL_STATS(), j);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
