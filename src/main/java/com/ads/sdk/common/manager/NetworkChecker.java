/*
 * Asks the connectivity service of AdManager's current activity for the active network. With no
 * activity set, the answer is false, so callers such as AdEventSender skip their work until the
 * SDK has an activity.
 */
package com.ads.sdk.common.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	private static NetworkChecker instance = null;

	private NetworkChecker() {
	}

	public static NetworkChecker getInstance() {
		if (instance == null) {
			instance = new NetworkChecker();
		}
		return instance;
	}

	/**
	 * Whether the active network of AdManager's activity is connected.
	 */
	public boolean isAvailable() {
		if (AdManager.getActivity() == null)
			return false;
		ConnectivityManager manager = (ConnectivityManager) AdManager.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
