/*
 * Callbacks for ad events by channel and ad type: a load failure with its error text, a show or
 * video show at a game position, and the start and end of play.
 */
package com.mediation.ad.sdk.ads.callback;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;

public interface AdListener {
	void onAdLoadFailed(AdChannel channel, AdType adType, String error, int position);

	void onAdShown(AdChannel channel, AdType adType, int position);

	void onVideoShown(AdChannel channel, AdType adType, int position);

	void onAdStart(AdChannel channel, AdType adType);

	void onAdPlayEnd(AdChannel channel, AdType adType);
}
