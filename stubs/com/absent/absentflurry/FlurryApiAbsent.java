/*
 * Stand-in for the Flurry analytics service: each call logs its event and values.
 */
package com.absent.absentflurry;

import android.util.Log;

import java.util.Arrays;

public class FlurryApiAbsent {

	private static void log(String event, Object... values) {
		Log.i("Flurry", event + " " + Arrays.toString(values));
	}

	public static void showAd(String adName, String adType, int position, int level) {
		log("showAd", adName, adType, position, level);
	}

	public static void clickAd(String adName, String adType, int position, int level) {
		log("clickAd", adName, adType, position, level);
	}

	public static void failedAd(String adName, String adType) {
		log("failedAd", adName, adType);
	}

	public static void errorAd(String adType, String adName) {
		log("errorAd", adType, adName);
	}

	public static void connectNum(String androidId) {
		log("connectNum", androidId);
	}
}
