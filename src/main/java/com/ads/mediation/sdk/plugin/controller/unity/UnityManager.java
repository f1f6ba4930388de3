/*
 * Controller for AdChannel.unity, using NetworkAdController's behavior unchanged; the singleton is
 * created on the first getInstance call.
 */
package com.ads.mediation.sdk.plugin.controller.unity;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.controller.NetworkAdController;

public class UnityManager extends NetworkAdController {
	private static UnityManager instance = null;

	private UnityManager() {
		super(AdChannel.unity);
	}

	public static UnityManager getInstance() {
		if (instance == null) {
			instance = new UnityManager();
		}
		return instance;
	}
}
