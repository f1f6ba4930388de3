/*
 * Controller for AdChannel.vungle, using NetworkAdController's behavior unchanged; the singleton
 * is created on the first getInstance call.
 */
package com.ads.mediation.sdk.plugin.controller.vungle;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.controller.NetworkAdController;

public class VungleManager extends NetworkAdController {
	private static VungleManager instance = null;

	private VungleManager() {
		super(AdChannel.vungle);
	}

	public static VungleManager getInstance() {
		if (instance == null) {
			instance = new VungleManager();
		}
		return instance;
	}
}
