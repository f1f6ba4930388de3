/*
 * Turns an AdEventRecord into a JSON object and hands it to LogUploader, which posts it in the
 * background to ConfigAbsent's ad-event URL.
 */
package com.a.a.a.a.stats;

import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.common.manager.NetworkChecker;
import com.ads.sdk.core.Logger;
import com.ads.sdk.core.internal.upload.LogUploader;
import com.urlabsent.ConfigAbsent;

import org.json.JSONObject;

/**
 * Sends an AdEventRecord to the ad-event URL; skipped while the network is unavailable.
 */
public class AdEventSender {

	public static void send(AdEventRecord record) {
		if (!NetworkChecker.getInstance().isAvailable())
			return;
		try {
			JSONObject j = new JSONObject();
			j.put("event_type", record.eventType);
			j.put("ad_name", record.adName);
			// org.json drops a key whose value is null, so fields left unset are missing from the
			// body rather than sent as null.
			j.put("ad_type", record.adType);
			j.put("position", record.position);
			j.put("package_name", record.packageName);
			LogUploader.getInstance(AdManager.getActivity()).upload(ConfigAbsent.getInstance().getURL_AD_EVENT(), j);
		} catch (Exception e) {
			// An exception while building or handing off the event is logged, and the event is
			// lost.
			Logger.error(e);
		}
	}
}
