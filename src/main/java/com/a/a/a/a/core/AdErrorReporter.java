/*
 * Reports ad errors to a server. A report method builds a JSON body with platform, ad type and
 * numeric code, plus an ad id in one variant, wraps it through RequestBuilder with the current
 * activity, and posts it on a new background thread so the caller never waits on the network.
 * toErrorCode turns a Unity Ads error into the integer sent as error_code. getInstance creates the
 * one shared instance lazily.
 */
package com.a.a.a.a.core;

import com.ads.sdk.core.Logger;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.core.internal.util.HttpUtil;
import com.ads.sdk.core.internal.util.RequestBuilder;
import com.unity3d.ads.UnityAds;
import com.urlabsent.ConfigAbsent;

import org.json.JSONException;
import org.json.JSONObject;

public class AdErrorReporter {
	
	private static AdErrorReporter instance = null;
	
	private AdErrorReporter(){}
	
	public static AdErrorReporter getInstance(){
		if(instance == null){
			instance = new AdErrorReporter();
		}
		return instance;
	}
	/**
	 * The method returns before anything is sent and gives the caller no result; the outcome is
	 * only logged on the worker thread.
	 */
	public synchronized void reportErrorWithId(String platType , String adType , int errorCode , String admobAdId){
		new Thread(){
			public void run(){
				JSONObject json = buildErrorJson(platType ,adType , errorCode , admobAdId);
				final String data=RequestBuilder.buildErrorRequest(json, AdManager.getActivity());
				String result = HttpUtil.send(ConfigAbsent.getInstance().getURL_SEND_AD_ERRORCODE(), data);
				// Only the exact body {"status":1} counts as success. Any other body causes one
				// retry of the same request after 10 s.
				if(!result.equals("{\"status\":1}"))
				{
					try {
						Thread.sleep(1000*10);
						// The reply to the retry is not checked, so each report makes at most two
						// sends.
						HttpUtil.send(ConfigAbsent.getInstance().getURL_SEND_AD_ERRORCODE(), data);
					} catch (InterruptedException e) {
						// If the 10 s wait is interrupted, the retry is skipped entirely.
						e.printStackTrace();
					}
				}else{
					Logger.debug("上传code成功"+result);
				}
			}
		}.start();
	}
	/**
	 * Same flow as reportErrorWithId, but the body has no admob_ad_id key.
	 */
	public synchronized void reportError(String platType , String adType , int errorCode){
		new Thread(){
			public void run(){
				JSONObject json = buildErrorJsonWithoutId(platType ,adType , errorCode );
				final String data = RequestBuilder.buildErrorRequest(json, AdManager.getActivity());
				String result = HttpUtil.send(ConfigAbsent.getInstance().getURL_SEND_AD_ERRORCODE(), data);
				if(!result.equals("{\"status\":1}"))
				{
					try {
						Thread.sleep(1000*10);
						HttpUtil.send(ConfigAbsent.getInstance().getURL_SEND_AD_ERRORCODE(), data);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					Logger.debug("上传code成功"+result);
				}
			}
		}.start();
	}

	/**
	 * A failing put is printed and the partly filled object is still returned. A null admobAdId
	 * leaves that key out, because org.json's put removes a key that is given null.
	 */
	public JSONObject buildErrorJson(String platType , String adType , int errorCode , String admobAdId){
		JSONObject json = new JSONObject();
		try {
			json.put("plat_type",platType);
			json.put("ad_type", adType);
			json.put("error_code", errorCode);
			json.put("admob_ad_id", admobAdId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public JSONObject buildErrorJsonWithoutId(String platType , String adType , int errorCode ){
		JSONObject json = new JSONObject();
		try {
			json.put("plat_type",platType);
			json.put("ad_type", adType);
			json.put("error_code", errorCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Matches on the constant's name, not its ordinal, so codes 0 to 9 stay fixed whatever the
	 * enum's order. Any other constant gives -1234. Example: SHOW_ERROR gives 8.
	 */
	public int toErrorCode(UnityAds.UnityAdsError err){
		int code = -1234;
		if(err.name().equals("NOT_INITIALIZED")){
			code = 0;
		}else if( err.name().equals("INITIALIZE_FAILED")){
			code = 1;
		}else if(err.name().equals("INVALID_ARGUMENT")){
			code = 2;
		}else if(err.name().equals("VIDEO_PLAYER_ERROR")){
			code = 3;
		}else if(err.name().equals("INIT_SANITY_CHECK_FAIL")){
			code = 4;
		}else if(err.name().equals("AD_BLOCKER_DETECTED")){
			code = 5;
		}else if(err.name().equals("FILE_IO_ERROR")){
			code = 6;
		}else if(err.name().equals("DEVICE_ID_ERROR")){
			code = 7;
		}else if(err.name().equals("SHOW_ERROR")){
			code = 8;
		}else if(err.name().equals("INTERNAL_ERROR")){
			code = 9;
		}
		return code;
	}
}
