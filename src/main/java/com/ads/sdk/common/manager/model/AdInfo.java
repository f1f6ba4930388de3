/*
 * Plain holder filled by AdDispatcher.readConfig; its numeric defaults match the ones readConfig
 * uses for missing keys.
 */
package com.ads.sdk.common.manager.model;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;

/**
 * One position's configuration from the server.
 */
public class AdInfo {
	public AdType type = AdType.Null;
	public AdChannel channel = AdChannel.Null;
	public int priority = 0;
	public int probability = 1000;
	public int maxShowCount = 0;
}
