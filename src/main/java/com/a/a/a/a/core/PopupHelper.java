/*
 * Wraps one PopupWindow that is shown over the activity's decor view. Each new helper replaces the
 * shared instance, and getInstance builds one for AdManager's activity when none exists yet.
 */
package com.a.a.a.a.core;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.ads.sdk.common.manager.AdManager;

/**
 * Shows one view in a PopupWindow over the activity. The latest helper made is the instance.
 */
public class PopupHelper {
	private static PopupHelper instance = null;
	private Activity activity;
	public PopupWindow popupWindow = null;
	public int width, height;
	public boolean touchable, focusable;
	public View contentView;

	public PopupHelper(Activity activity) {
		this.activity = activity;
		instance = this;
	}

	public static PopupHelper getInstance() {
		if (instance == null) {
			new PopupHelper(AdManager.getActivity());
		}
		return instance;
	}

	public void init() {
		// Callers must set contentView, width, height, touchable and focusable before this call;
		// changing them later does not affect a window already built.
		popupWindow = new PopupWindow(contentView, width, height, focusable);
		popupWindow.setTouchable(touchable);
	}

	public void showAtLocation(View view, int gravity, int x, int y) {
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
	}
}
