package com.ads.sdk.common.manager.listener;

/**
 * The game's listener for ads that cannot be shown.
 */
public interface AdListener2 {
	/**
	 * type is AdType.value: 1 interstitial, 2 video, 3 banner.
	 */
	void onAdUnavailable(int type);

	void onShowLimitReached(int type);
}
