/*
 * Sends ad event statistics to the server. Each report method returns at once when NetworkChecker
 * reports no network. Otherwise it builds the body on the caller's thread through RequestBuilder
 * with the current activity, then posts it on a new thread and ignores the reply. Show, click,
 * skip and completion events use one URL and differ only by the type field. reportPlayTime keeps
 * static per-process counters and timestamps for full and video ads, and uses them to report how
 * far apart plays are.
 */
package com.a.a.a.a.stats;

import android.provider.Settings;

import com.ads.sdk.core.Logger;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.common.manager.NetworkChecker;
import com.ads.sdk.core.internal.util.HttpUtil;
import com.ads.sdk.core.internal.util.RequestBuilder;
import com.absent.absentflurry.FlurryApiAbsent;
import com.absent.fbabsent.FacebookAbsent;
import com.sdkUnity.UnityApiAbsent;
import com.urlabsent.ConfigAbsent;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdStatsReporter {
	
	/**
	 * 1-based play counters, one per ad type, raised after each reportPlayTime call for that type.
	 */
	private static int fullAdIndex = 1, videoAdIndex = 1;
	/**
	 * Time in ms of the latest play of each type; it stays 0 until the first play.
	 */
	private static long fullStartMillis = 0, videoStartMillis = 0;
	/**
	 * Intervals in seconds. The first is the delay from game start, and later ones are the gaps
	 * between plays. The lists only grow.
	 */
	private static ArrayList<Integer> fullIntervals = new ArrayList<Integer>();
	private static ArrayList<Integer> videoIntervals = new ArrayList<Integer>();
	
	/**
	 * Errors while building the body are logged here. Send failures happen on the worker thread
	 * and are never reported back.
	 */
	public static void reportShow(String adType ,String adName ){
		if (!NetworkChecker.getInstance().isAvailable())
			return;
		try {
			JSONObject j = new JSONObject();
			j.put("type", "show");
			j.put("ad_type", adType);
			j.put("ad_name", adName);
			final String d = RequestBuilder.buildRequest(j, AdManager.getActivity());
			new Thread() {
				public void run() {
					super.run();
					HttpUtil.send(ConfigAbsent.getInstance().getURL_AD_SHOW(), d);
				}
			}.start();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public static void reportClick(String adType,String adName){ 
		if (!NetworkChecker.getInstance().isAvailable())
			return;
		try {
			JSONObject j = new JSONObject();
			j.put("type", "click");
			j.put("ad_type", adType);
			j.put("ad_name", adName);
			final String d = RequestBuilder.buildRequest(j, AdManager.getActivity());
			new Thread() {
				public void run() {
					super.run();
					HttpUtil.send(ConfigAbsent.getInstance().getURL_AD_SHOW(), d);
				}
			}.start();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Does nothing without a network or when the Android ID is null or empty. Otherwise it passes
	 * the ID to FlurryApiAbsent.connectNum and FacebookAbsent.connNum, then posts and logs the
	 * server's reply.
	 */
	public static void reportConnect(){
		if (!NetworkChecker.getInstance().isAvailable()) {
			return;
		}
		String androidId = Settings.Secure.getString(AdManager.getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null || "".equals(androidId)) {
			return;
		}
		FlurryApiAbsent.connectNum(androidId);
		FacebookAbsent.connNum(androidId);
		try {
			Logger.debug("统计国家数");
			// The body holds only what RequestBuilder adds to an empty object.
			final String d = RequestBuilder.buildRequest(new JSONObject(), AdManager.getActivity());
			new Thread() {
				public void run() {
					super.run();
					String r  = HttpUtil.send(ConfigAbsent.getInstance().getURL_CHECK_CONNECT(), d);
					Logger.debug("统计国家结果"+r);
				}
			}.start();
		} catch (Exception e) {
			Logger.error(e);
		}
		
	}
	public static void reportSkip(String adType , String adName){
		if (!NetworkChecker.getInstance().isAvailable())
			return;

		try {
			JSONObject j = new JSONObject();
			j.put("type", "skip");
			j.put("ad_type", adType);
			j.put("ad_name", adName);
			final String d = RequestBuilder.buildRequest(j, AdManager.getActivity());
			new Thread() {
				public void run() {
					super.run();
					HttpUtil.send(ConfigAbsent.getInstance().getURL_AD_SHOW(), d);
				}
			}.start();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	public static void reportCompletion(String adType,String adName){
		if (!NetworkChecker.getInstance().isAvailable())
			return;
		try{
			JSONObject j = new JSONObject();
			j.put("type", "completion");
			j.put("ad_type", adType);
			j.put("ad_name", adName);
			final String d = RequestBuilder.buildRequest(j, AdManager.getActivity());
			new Thread() {
				public void run() {
					super.run();
					HttpUtil.send(ConfigAbsent.getInstance().getURL_AD_SHOW(), d);
				}
			}.start();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * For the first play of a type, average_time is the number of seconds since game start. For
	 * later plays it is the integer mean of all recorded intervals, the first one included.
	 * Example: a first full ad 30 s after start, then gaps of 50 s and 40 s, reports 30, then
	 * (30+50)/2 = 40, then (30+50+40)/3 = 40.
	 */
	public static void reportPlayTime(final String position , String adType, String adName){

		if (!NetworkChecker.getInstance().isAvailable())
			return;
		try{
			JSONObject j = new JSONObject();
			j.put("start_flag", UnityApiAbsent.game_startTimeStamp);
			if("full".equals(adType)){
				j.put("ad_index", fullAdIndex);
				if(fullAdIndex==1){
					// Set only while still 0, so the first play's time becomes the base for the
					// next interval.
					if(fullStartMillis == 0 ){
						fullStartMillis = System.currentTimeMillis();
					}
					int res =(int)((fullStartMillis-UnityApiAbsent.game_startTimeStamp)/1000);
					fullIntervals.add(res);
					j.put("average_time",res); 
				}else{
					long now = System.currentTimeMillis();
					// With no earlier start time, average_time is left out, but the index still
					// advances.
					if(fullStartMillis>0){
						int res = (int)((now-fullStartMillis)/1000);
						fullStartMillis = now;
						fullIntervals.add(res);
						j.put("average_time",  averageInterval(fullIntervals));
					}
				}
				fullAdIndex ++;
			}else if("video".equals(adType)){
				j.put("ad_index", videoAdIndex);
				if(videoAdIndex==1){
					if( videoStartMillis == 0){
						videoStartMillis = System.currentTimeMillis();
					}
					int res =(int)((videoStartMillis-UnityApiAbsent.game_startTimeStamp)/1000);
					videoIntervals.add(res);
					j.put("average_time", res);
				}else{
					long now = System.currentTimeMillis();
					if(videoStartMillis >0){
						int res = (int)((now-videoStartMillis)/1000);
						videoIntervals.add(res);
						videoStartMillis = now;
						j.put("average_time", averageInterval(videoIntervals));
					}
				}
				videoAdIndex ++;
			}
			j.put("position", "position");
			j.put("ad_type", adType);
			j.put("ad_name", adName);
			j.put("position", position);
			final String d = RequestBuilder.buildRequest(j, AdManager.getActivity());
			new Thread() {
				public void run() {
					super.run();
					HttpUtil.send(ConfigAbsent.getInstance().getURL_STAT_ADPLAY_TIMEINTERVAL(), d);
				}
			}.start();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Integer division truncates, so 30 and 45 average to 37. An empty list gives 0.
	 */
	private static int averageInterval(ArrayList<Integer> intervals){
		int res =0;
		if(intervals.size()>0){
			int sum =0;
			for(Integer interval : intervals){
				sum +=interval;
			}
			res = sum/intervals.size();
		}
		return res;
	}
}
