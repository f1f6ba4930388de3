/*
 * Stand-in for the ad networks' SDKs (Facebook Audience Network, AdMob, Vungle, Unity Ads,
 * Sprinkle): ad services that are not rebuilt here. One class serves every network by name.
 * Answers come on the main looper; a shown ad is a full-screen view on the activity.
 */
package com.adnetwork;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

public class AdNetwork {
	public interface Listener {
		void onLoaded();

		void onFailed(int code, String message);

		void onStarted();

		void onTapped();

		void onEnded(boolean completed);

		void onClosed();
	}

	public static final int NO_FILL = 3;
	private static HashMap<String, AdNetwork> networks = new HashMap<String, AdNetwork>();
	private final String name;
	private boolean noFill = false;
	private HashMap<String, String> loaded = new HashMap<String, String>();
	private HashMap<String, Listener> listeners = new HashMap<String, Listener>();
	private View banner = null;

	private AdNetwork(String name) {
		this.name = name;
	}

	public static AdNetwork get(String name) {
		if (!networks.containsKey(name)) {
			networks.put(name, new AdNetwork(name));
		}
		return networks.get(name);
	}

	/**
	 * For tests: while set, every load of this network fails.
	 */
	public void setNoFill(boolean noFill) {
		this.noFill = noFill;
	}

	public void init(Runnable ready) {
		new Handler(Looper.getMainLooper()).post(ready);
	}

	public void load(final Activity activity, final String format, final String placement, final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (noFill) {
					loaded.remove(format);
					listener.onFailed(NO_FILL, name + " " + format + ": no fill");
					return;
				}
				listeners.put(format, listener);
				loaded.put(format, placement);
				if ("Banner".equals(format)) {
					banner = label(activity, name + " banner " + placement, Color.rgb(0, 90, 160));
				}
				listener.onLoaded();
			}
		});
	}

	public boolean isLoaded(String format) {
		return loaded.containsKey(format);
	}

	public View getBanner() {
		return isLoaded("Banner") ? banner : null;
	}

	/**
	 * Shows the loaded ad of that format; false when none is loaded. The ad is used up.
	 */
	public boolean show(Activity activity, String format) {
		if (!isLoaded(format))
			return false;
		final String placement = loaded.remove(format);
		final Listener listener = listeners.get(format);
		final FrameLayout adView = new FrameLayout(activity);
		adView.setTag("ad");
		adView.addView(label(activity, name + " " + format + " " + placement, Color.rgb(160, 40, 40)),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTapped();
			}
		});
		Button close = new Button(activity);
		close.setText("close");
		close.setTag("close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) adView.getParent()).removeView(adView);
				listener.onEnded(true);
				listener.onClosed();
			}
		});
		adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onStarted();
		return true;
	}

	private static TextView label(Activity activity, String text, int color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
