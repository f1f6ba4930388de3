package com.ads.controller;

import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;

/**
 * Serves Null and the channels with no adapter: nothing loads, and each load is answered as
 * unavailable so the scheduler moves on.
 */
public class DefaultManager extends AbstractAdController {
	private static DefaultManager instance = null;

	private DefaultManager() {
	}

	public static DefaultManager getInstance() {
		if (instance == null) {
			instance = new DefaultManager();
		}
		return instance;
	}

	@Override
	public boolean isLoaded(AdType adType) {
		// Never loaded, so dispatch's first pass never picks it.
		return false;
	}

	@Override
	public boolean isReadyToShow(AdType adType) {
		return false;
	}

	@Override
	public AdChannel getPlatform() {
		return AdChannel.Null;
	}

	@Override
	public void loadInterstitial() {
		unavailable(AdType.AD);
	}

	@Override
	public void loadVideo() {
		unavailable(AdType.Video);
	}

	@Override
	public void loadBanner() {
		unavailable(AdType.Banner);
	}

	// Shared by several channels: each of their loads must finish, so the scheduler moves on.
	private void unavailable(AdType adType) {
		// Cleared before markAdUnavailable reports the failure.
		getAdState(adType).initDone = false;
		markAdUnavailable(adType);
	}
}
