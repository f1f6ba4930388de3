/*
 * Starts the network that AdNetwork registers under "facebook"; when that network's callback runs,
 * FacebookManager is marked initialized with sharing on. The connect report goes out right after
 * the init call, without waiting for the callback, so it can be sent before those flags are set.
 */
package com.a.a.a.a.core;

import android.app.Activity;

import com.a.a.a.a.stats.AdStatsReporter;
import com.adnetwork.AdNetwork;
import com.ads.mediation.sdk.plugin.controller.facebook.FacebookManager;
import com.ads.sdk.core.Logger;

/**
 * Initializes the Facebook SDK and reports the connection.
 */
public class SdkInitializer {
	private static SdkInitializer instance = null;

	private SdkInitializer() {
	}

	public static SdkInitializer getInstance() {
		if (instance == null) {
			instance = new SdkInitializer();
		}
		return instance;
	}

	public void init(Activity activity) {
		AdNetwork.get("facebook").init(new Runnable() {
			@Override
			public void run() {
				Logger.info("facebook initialized");
				FacebookManager.getInstance().initialized = true;
				FacebookManager.getInstance().shareEnabled = true;
			}
		});
		AdStatsReporter.reportConnect();
	}
}
