/*
 * Controller for AdChannel.facebook with two public flags, both false until SdkInitializer's
 * network callback sets them to true.
 */
package com.ads.mediation.sdk.plugin.controller.facebook;

import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.controller.NetworkAdController;

public class FacebookManager extends NetworkAdController {
	private static FacebookManager instance = null;
	public boolean initialized = false;
	public boolean shareEnabled = false;

	private FacebookManager() {
		super(AdChannel.facebook);
	}

	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}
}
