/*
 * Stand-in for the Facebook analytics service: each call logs its event and values.
 */
package com.absent.fbabsent;

import android.util.Log;

import java.util.Arrays;

public class FacebookAbsent {

	private static void log(String event, Object... values) {
		Log.i("FacebookEvents", event + " " + Arrays.toString(values));
	}

	public static void showFull(String adName, int position) {
		log("showFull", adName, position);
	}

	public static void showVideo(String adName, int position) {
		log("showVideo", adName, position);
	}

	public static void showBanner(String adName, int position) {
		log("showBanner", adName, position);
	}

	public static void clickFullAd(String position, String adType, String adName) {
		log("clickFullAd", position, adType, adName);
	}

	public static void clickVideoAd(String position, String adType, String adName) {
		log("clickVideoAd", position, adType, adName);
	}

	public static void clickVideoButton(String position) {
		log("clickVideoButton", position);
	}

	public static void connNum(String androidId) {
		log("connNum", androidId);
	}
}
