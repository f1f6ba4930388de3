/*
 * Holds one configured channel; AdDefs keeps these in the config's order.
 */
package com.ads.mediation.sdk.plugin.config;

import com.ads.controller.AdChannel;

public class ChannelItem {
	private AdChannel channel;

	public ChannelItem(AdChannel channel) {
		this.channel = channel;
	}

	public AdChannel getChannel() {
		return channel;
	}
}
