/*
 * Decides whether to open the Facebook share screen, and logs each opening. tryShare needs sharing
 * enabled on FacebookManager and no successful share recorded in the last 24 hours. It also needs
 * the in-memory count below UnityApiAbsent.shareCount, and either no stored share time or one
 * older than UnityApiAbsent.shareDelays seconds. Both times come from the "isSharedToday"
 * preferences of the current activity, and this class only reads them. shareCount exists only in
 * memory, so it starts again at zero with each process.
 */
package com.a.a.a.a.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ads.sdk.core.Logger;
import com.ads.sdk.common.manager.AdManager;
import com.ads.mediation.sdk.plugin.controller.facebook.FacebookManager;
import com.ads.sdk.core.internal.upload.LogUploader;
import com.sdkUnity.UnityApiAbsent;
import com.sdkUnity.absent.FbShareAbsentOnline;
import com.urlabsent.ConfigAbsent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {

	private static ShareManager instance = null;
	private ShareManager(){};
	/**
	 * Counts the share screens opened by tryShare in this process.
	 */
	public static int shareCount = 0;
	/**
	 * Copy of the last share_suctime read by isSharedToday; 0 means none is recorded.
	 */
	public static long lastShareTime = 0;

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Hours are whole numbers from integer division. So 23.9 hours after the stored time gives 23,
	 * which still counts as shared today. From 24 hours on, the method returns false.
	 */
	public boolean isSharedToday() {
		SharedPreferences activityPreferences = AdManager.getActivity().getSharedPreferences("isSharedToday",
				Activity.MODE_PRIVATE);
		long suctime = activityPreferences.getLong("share_suctime", 0); // 默认值为0
		lastShareTime = suctime;
		if (suctime == 0) {
			return false;
		} else {
			long check = (System.currentTimeMillis() - suctime)
					/ (3600 * 1000);
			if (check >= 24)
				return false;
			else
				return true;
		}
	}

	/**
	 * Returns true only when the share screen was started. Any exception in the checks or the
	 * launch is printed, and the method returns whatever shared held at that point.
	 */
	public boolean tryShare() {
		if(!FacebookManager.getInstance().shareEnabled)
			return false;
		boolean shared = false;
		try {
			if (!isSharedToday()) {
				if (shareCount < UnityApiAbsent.shareCount) {
					SharedPreferences activityPreferences = AdManager.getActivity().getSharedPreferences("isSharedToday",
							Activity.MODE_PRIVATE);
					long shareTime = activityPreferences.getLong("sharetime", 0);
					// A stored time of 0 means no earlier attempt, so no cooldown applies.
					if (shareTime == 0) {
						Intent intent = new Intent(AdManager.getActivity(), FbShareAbsentOnline.class);
						AdManager.getActivity().startActivity(intent);
						JSONObject json = new JSONObject();
						try {
							json.put("share_type", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Logger.debug("上传分享信息：点击");
						LogUploader.getInstance(AdManager.getActivity()).upload(
								ConfigAbsent.getInstance().getURL_FB_SHARE_LOG(), json);
						shareCount++;
						shared = true;
						
					} else {
						// Example: with shareDelays 60, a share time 45 s ago only logs the
						// cooldown; 60 s or more opens the screen.
						if (System.currentTimeMillis() - shareTime >= UnityApiAbsent.shareDelays * 1000L) {
							Intent intent = new Intent(AdManager.getActivity(), FbShareAbsentOnline.class);
							AdManager.getActivity().startActivity(intent);
							shareCount++;
							JSONObject json = new JSONObject();
							try {
								json.put("share_type", 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Logger.debug("上传分享信息，点击");
							// Both branches upload the same share_type 0 record after starting the
							// screen.
							LogUploader.getInstance(AdManager.getActivity()).upload(
									ConfigAbsent.getInstance().getURL_FB_SHARE_LOG(), json);
							shared = true;
						} else {
							Logger.debug("上传分享冷却中" + UnityApiAbsent.shareDelays);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shared;
	}
}
