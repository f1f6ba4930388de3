/*
 * Request handed to AdDispatcher. Leaving channel at Null lets the dispatcher pick a channel; any
 * other value is used as given.
 */
package com.ads.sdk.common.manager.model;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.sdk.common.manager.listener.AdListener2;

public class AdRequest {
	public AdListener2 listener;
	public int position;
	public boolean fallback;
	public AdChannel channel = AdChannel.Null;
	public AdType type = AdType.Null;
}
