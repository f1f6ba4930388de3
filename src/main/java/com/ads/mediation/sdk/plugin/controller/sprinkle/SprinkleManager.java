/*
 * Controller for AdChannel.sprinkle. Its ads are named by their placement, and each network event
 * is also reported through reportAdEvent.
 */
package com.ads.mediation.sdk.plugin.controller.sprinkle;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.controller.NetworkAdController;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;

public class SprinkleManager extends NetworkAdController {
	private static SprinkleManager instance = null;

	private SprinkleManager() {
		super(AdChannel.sprinkle);
	}

	public static SprinkleManager getInstance() {
		if (instance == null) {
			instance = new SprinkleManager();
		}
		return instance;
	}

	/**
	 * Sprinkle's ads promote an app: its package is the placement, and names the ad.
	 */
	@Override
	protected String adName(AdType adType) {
		return placement(adType);
	}

	@Override
	protected void onNetworkEvent(int event, AdType adType) {
		// Reports every event code the base listener passes (2, 4, 5, 6), looking up the placement
		// again on each call.
		reportAdEvent(event, placement(adType), adType);
	}
}
