/*
 * Receives channel callbacks and passes the ones that matter to AdManager: a shown ad and a
 * completed video both go to onAdShown, and the end of play goes to onAdClosed. Failed loads and
 * starts are only logged; the position is used only in the failure log.
 */
package com.ads.sdk.common.manager.listener.impl;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.core.Logger;
import com.mediation.ad.sdk.ads.callback.AdListener;

/**
 * One listener for every channel; passes shows and closes on to AdManager.
 */
public class AdRequestContext implements AdListener {

	public void onAdLoadFailed(AdChannel channel, AdType adType, String error, int position) {
		Logger.info(channel + " " + adType + " load failed at " + position + ": " + error);
	}

	public void onAdShown(AdChannel channel, AdType adType, int position) {
		AdManager.onAdShown(channel, adType);
	}

	public void onVideoShown(AdChannel channel, AdType adType, int position) {
		AdManager.onAdShown(channel, adType);
	}

	public void onAdStart(AdChannel channel, AdType adType) {
		Logger.info(channel + " " + adType + " started");
	}

	public void onAdPlayEnd(AdChannel channel, AdType adType) {
		AdManager.onAdClosed(channel, adType);
	}
}
