/*
 * Static settings that the game writes and the SDK reads (level, VIP flag, timing thresholds,
 * share limits), plus entry points that forward ad shows, toasts and alert dialogs to AdManager.
 */
package com.sdkUnity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.ads.sdk.common.manager.AdManager;

/**
 * The game's side of the SDK: settings the game sets, and the calls it makes.
 * Times are in ms; delays and cooldowns in seconds.
 */
public class UnityApiAbsent {
	public static int gameLevel = 0;
	public static boolean isVip = false;
	public static Dialog dialog = null;
	public static long adStartTime = 0;
	public static long videoStartTime = 0;
	public static long rewardAdStartTime = 0;
	public static long firstLoginTime = 0;
	/**
	 * Set when the class is loaded, not when the game calls in; ReportsTest moves it back to fake
	 * elapsed play time.
	 */
	public static long game_startTimeStamp = System.currentTimeMillis();
	public static long first_start_time = 0;
	public static long next_show_time = 0;
	public static long evaluate_Delays = 0;
	public static long video_next_show_time = 0;
	public static long ad_init_delay = 0;
	public static long video_init_delay = 0;
	public static long ad_init_amount = 0;
	public static long video_init_amount = 0;
	public static int shareCount = 0;
	public static long shareDelays = 0;

	public static void toast(String msg) {
		AdManager.showToast(msg);
	}

	public static void showAd(int position) {
		AdManager.showAd(position, null);
	}

	/**
	 * Parses id as a decimal int on the UI thread, so a non-numeric id throws
	 * NumberFormatException there and not in the caller.
	 */
	public static void showAd(Activity activity, final String id) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdManager.showAd(Integer.parseInt(id), null);
			}
		});
	}

	/**
	 * AdManager's activity is used both to post the runnable and as the dialog's context, so
	 * AdManager must already hold an activity.
	 */
	public static void showAlertDialog(final String msg) {
		AdManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AdManager.getActivity()).setMessage(msg)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
