/*
 * Loads the server's ad configuration once, then routes each interstitial, video and banner
 * request to a channel controller. init sends the config request on a background thread and passes
 * the answer to readConfig on the UI thread. readConfig stores the string parameters in
 * ConfigStore, builds one AdDefs per ad type in the listed channel order, registers each channel
 * with AdChannelScheduler, records an AdInfo per position, and only then starts the loads. The
 * dispatch methods pick a channel from adConfigs, count the show per position in showCounts and
 * call the controller's show method. All of them return at once while enabled is false.
 */
package com.a.a.a.a.core;

import android.app.Activity;

import com.a.a.a.a.stats.AdEventRecord;
import com.a.a.a.a.stats.AdEventSender;
import com.ads.controller.AbstractAdController;
import com.ads.controller.AdChannel;
import com.ads.controller.AdChannelScheduler;
import com.ads.mediation.sdk.plugin.config.AdDefs;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.config.ChannelItem;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.common.manager.model.AdInfo;
import com.ads.sdk.common.manager.model.AdRequest;
import com.ads.sdk.core.Logger;
import com.ads.sdk.core.internal.util.ConfigStore;
import com.ads.sdk.core.internal.util.HttpUtil;
import com.ads.sdk.core.internal.util.RequestBuilder;
import com.mediation.ad.sdk.ads.log.StatusLog;
import com.urlabsent.ConfigAbsent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the server's ad configuration and hands show requests to the channels.
 */
public class AdDispatcher {
	private static AdDispatcher instance = null;
	/**
	 * Written only by readConfig, from the config's reward_interstitial flag, and false when that
	 * flag is absent.
	 */
	public boolean rewardInterstitial = false;
	/**
	 * True until the config says otherwise or stop is called; isTypeEnabled(Null) reports it.
	 */
	private boolean enabled = true;
	private HashMap<AdType, AdDefs> adConfigs = new HashMap<AdType, AdDefs>();
	/**
	 * Keyed by the config's position number; getAdInfo gives null for a position the config did
	 * not list.
	 */
	private HashMap<Integer, AdInfo> adInfos = new HashMap<Integer, AdInfo>();
	/**
	 * Counts only the shows made through this dispatcher, per position; nothing here ever resets
	 * them.
	 */
	private HashMap<Integer, Integer> showCounts = new HashMap<Integer, Integer>();

	private AdDispatcher() {
	}

	public static AdDispatcher getInstance() {
		if (instance == null) {
			instance = new AdDispatcher();
		}
		return instance;
	}

	/**
	 * Fetches the config in the background, then reads it and starts the loads on the UI thread.
	 */
	public void init(final Activity activity) {
		// The request body is built on the calling thread, before the background thread starts.
		final String data = RequestBuilder.buildRequest(new JSONObject(), activity);
		new Thread() {
			public void run() {
				// HttpUtil.send blocks for up to its timeouts, so it runs off the UI thread;
				// readConfig then runs on the UI thread, so all config fields are written there.
				final String answer = HttpUtil.send(ConfigAbsent.getInstance().getURL_CONFIG(), data);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						readConfig(answer);
					}
				});
			}
		}.start();
	}

	private void readConfig(String answer) {
		try {
			JSONObject config = new JSONObject(answer);
			JSONObject params = config.getJSONObject("params");
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// If the same key comes in again from a later answer, it replaces the stored
				// value.
				ConfigStore.putString(key, params.getString(key));
			}
			rewardInterstitial = config.optBoolean("reward_interstitial", false);
			enabled = config.optBoolean("enabled", true);
			JSONObject channels = config.getJSONObject("channels");
			Iterator<String> types = channels.keys();
			while (types.hasNext()) {
				String typeName = types.next();
				// valueOf throws on any name that is not exactly an AdType constant, case
				// included; that sends the whole read to the catch block and skips loadAd.
				AdType type = AdType.valueOf(typeName);
				AdDefs defs = new AdDefs();
				JSONArray names = channels.getJSONArray(typeName);
				for (int i = 0; i < names.length(); i++) {
					AdChannel channel = AdChannel.ParseType(names.getString(i));
					defs.getChannelItems().add(new ChannelItem(channel));
					// Channels are registered with the scheduler in the same order as they are
					// listed in the config.
					AdChannelScheduler.addChannel(type, channel);
				}
				adConfigs.put(type, defs);
			}
			JSONArray positions = config.getJSONArray("positions");
			for (int i = 0; i < positions.length(); i++) {
				JSONObject p = positions.getJSONObject(i);
				AdInfo info = new AdInfo();
				info.type = AdType.valueOf(p.getString("type"));
				info.channel = AdChannel.ParseType(p.optString("channel", ""));
				info.priority = p.optInt("priority", 0);
				// When the keys are absent, probability defaults to 1000 and max_show_count to 0,
				// the same values a new AdInfo starts with.
				info.probability = p.optInt("probability", 1000);
				info.maxShowCount = p.optInt("max_show_count", 0);
				// A repeated position number replaces the earlier entry.
				adInfos.put(p.getInt("position"), info);
			}
		} catch (Exception e) {
			Logger.warn("config not readable: " + answer);
			Logger.error(e);
			return;
		}
		// Reached only when the whole config was read without an exception.
		AdChannelScheduler.loadAd();
	}

	public HashMap<AdType, AdDefs> getAdConfigs() {
		return adConfigs;
	}

	public AdInfo getAdInfo(int position) {
		return adInfos.get(position);
	}

	public int getShowCount(int position) {
		Integer count = showCounts.get(position);
		// Zero for a position that was never shown.
		return count == null ? 0 : count;
	}

	/**
	 * For Null, whether ads are on at all; for a type, whether it has channels.
	 */
	public boolean isTypeEnabled(AdType type) {
		if (type == AdType.Null)
			return enabled;
		AdDefs defs = adConfigs.get(type);
		// A type that is absent from the config, or present with an empty channel list, counts as
		// disabled.
		return defs != null && defs.getChannelItems().size() > 0;
	}

	public void stop() {
		// Stays off until a later readConfig sets enabled again from the answer, where it defaults
		// to true.
		enabled = false;
	}

	public void dispatchRequest(AdRequest request) {
		dispatch(request, AdType.AD);
	}

	public void dispatchVideo(AdRequest request) {
		dispatch(request, AdType.Video);
	}

	/**
	 * Shows on the request's channel, else on the first loaded one. With none loaded, the first
	 * channel not exhausted is asked to load and show, behind the Loading dialog.
	 */
	private void dispatch(AdRequest request, AdType type) {
		if (!enabled)
			return;
		AdChannel channel = request.channel;
		// A request that names its channel skips both searches and is shown on that channel even
		// if nothing is loaded there.
		if (channel == AdChannel.Null) {
			channel = firstChannel(type, true);
		}
		if (channel == AdChannel.Null) {
			// Second pass: the first configured channel whose retries are not exhausted, loaded or
			// not. Example: with channels [a, b], where a is exhausted and b is not loaded, the
			// first pass finds nothing and this pass picks b.
			channel = firstChannel(type, false);
			if (channel == AdChannel.Null) {
				// A type with no config ends here too; this is the only place that reports event
				// 1, and it sends no detail.
				if (request.listener != null) request.listener.onAdUnavailable(type.value);
				reportEvent(1, request.position, null);
				return;
			}
			AbstractAdController manager = AdChannelScheduler.managerOf(channel);
			// The load starts only when the controller allows it; requested is set on the type's
			// state either way.
			if (manager.canLoad(type)) {
				if (type == AdType.AD)
					manager.loadInterstitial();
				else
					manager.loadVideo();
			}
			manager.getAdState(type).requested = true;
			AdManager.showLoading(channel, type);
		}
		// The show is counted before the controller is asked, so a show that then fails still
		// counts for the position.
		countShow(request.position);
		if (type == AdType.AD)
			AdChannelScheduler.managerOf(channel).showFullAd(request.position);
		else
			AdChannelScheduler.managerOf(channel).showVideoAd(request.position);
	}

	/**
	 * Banners never trigger a load here: only a channel already loaded for Banner is used, in
	 * configured order. With none loaded, the listener gets Banner's value 3 and no event is
	 * reported.
	 */
	public void dispatchBanner(AdRequest request) {
		if (!enabled)
			return;
		AdDefs defs = adConfigs.get(AdType.Banner);
		if (defs != null) {
			for (ChannelItem item : defs.getChannelItems()) {
				if (AdChannelScheduler.managerOf(item.getChannel()).isLoaded(AdType.Banner)) {
					countShow(request.position);
					AdChannelScheduler.managerOf(item.getChannel()).showBannerAd(request.position);
					return;
				}
			}
		}
		if (request.listener != null) request.listener.onAdUnavailable(AdType.Banner.value);
	}

	/**
	 * With loaded true, finds the first configured channel that is loaded and not retry-exhausted;
	 * with false, the first one not exhausted. Returns Null when the type has no config or no
	 * channel qualifies.
	 */
	private AdChannel firstChannel(AdType type, boolean loaded) {
		AdDefs defs = adConfigs.get(type);
		if (defs == null)
			return AdChannel.Null;
		for (ChannelItem item : defs.getChannelItems()) {
			AbstractAdController manager = AdChannelScheduler.managerOf(item.getChannel());
			if (!manager.isRetryExhausted(type) && (!loaded || manager.isLoaded(type))) {
				return item.getChannel();
			}
		}
		return AdChannel.Null;
	}

	private void countShow(int position) {
		showCounts.put(position, getShowCount(position) + 1);
	}

	/**
	 * Only event type, position and name are set; the record's ad type and package name stay null.
	 */
	public void reportEvent(int event, int position, String detail) {
		AdEventRecord record = new AdEventRecord();
		record.setEventType(event);
		record.setPosition(String.valueOf(position));
		record.setAdName(detail);
		AdEventSender.send(record);
	}

	public void emitCustomEvent(int event, int position, String detail) {
		reportEvent(event, position, detail);
	}

	/**
	 * Only writes channel name, position and message as one status line; no state changes.
	 */
	public void onInitTimeout(AdChannel channel, int position, String message) {
		StatusLog.log(channel.GetName() + " at " + position + ": " + message, false);
	}
}
