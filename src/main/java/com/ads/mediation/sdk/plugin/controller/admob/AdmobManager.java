/*
 * Controller for AdChannel.admob. It differs from its parent only in load errors, which it sends
 * to onAdErrorWithInfo so the network's message travels along with the code.
 */
package com.ads.mediation.sdk.plugin.controller.admob;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.controller.NetworkAdController;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;

public class AdmobManager extends NetworkAdController {
	private static AdmobManager instance = null;

	private AdmobManager() {
		super(AdChannel.admob);
	}

	public static AdmobManager getInstance() {
		if (instance == null) {
			instance = new AdmobManager();
		}
		return instance;
	}

	@Override
	protected void onLoadError(AdType adType, int code, String message) {
		onAdErrorWithInfo(adType, adName(adType), code, message);
	}
}
