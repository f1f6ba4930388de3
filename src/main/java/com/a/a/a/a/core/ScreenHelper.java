/*
 * A lazily made singleton with no state of its own; each getScreenSize call reads the default
 * display of AdManager's activity again, so that activity must exist when it is called.
 */
package com.a.a.a.a.core;

import android.graphics.Point;

import com.ads.sdk.common.manager.AdManager;

public class ScreenHelper {
	private static ScreenHelper instance = null;

	private ScreenHelper() {
	}

	public static ScreenHelper getInstance() {
		if (instance == null) {
			instance = new ScreenHelper();
		}
		return instance;
	}

	/**
	 * The display size of AdManager's activity.
	 */
	public Point getScreenSize() {
		Point size = new Point();
		AdManager.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
