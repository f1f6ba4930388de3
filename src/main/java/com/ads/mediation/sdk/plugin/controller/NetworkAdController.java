/*
 * Binds one AdChannel to the AdNetwork registered under that channel's name and turns the
 * network's callbacks into the base controller's hooks. Loads pass the type name and a placement
 * taken from ConfigStore. The load listener reloads the same type as soon as an ad closes. Show
 * methods run the base method first and ask the network to show only when it reports the type
 * loaded. Subclasses adjust behavior through adName, onLoadError and onNetworkEvent.
 */
package com.ads.mediation.sdk.plugin.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adnetwork.AdNetwork;
import com.ads.controller.AbstractAdController;
import com.ads.controller.AdChannel;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.core.internal.util.ConfigStore;

/**
 * A channel whose ads come from its network's SDK; the network's answers go to the base class's
 * hooks.
 */
public abstract class NetworkAdController extends AbstractAdController {
	private final AdChannel channel;
	private final AdNetwork network;

	protected NetworkAdController(AdChannel channel) {
		this.channel = channel;
		// The network is looked up once, by the channel's name, when the controller is built.
		this.network = AdNetwork.get(channel.GetName());
	}

	@Override
	public AdChannel getPlatform() {
		return channel;
	}

	@Override
	public boolean isLoaded(AdType adType) {
		return network.isLoaded(adType.name());
	}

	@Override
	public boolean isReadyToShow(AdType adType) {
		// adPlaying comes from the base class; a loaded ad is not ready while another ad is
		// playing.
		return isLoaded(adType) && !adPlaying;
	}

	@Override
	public void loadInterstitial() {
		// Only the interstitial path sets loading here; video and banner loads start through their
		// own base-class methods instead.
		getAdState(AdType.AD).loading = true;
		load(AdType.AD);
	}

	@Override
	public void loadVideo() {
		startVideoTimeout();
		load(AdType.Video);
	}

	@Override
	public void loadBanner() {
		startBannerLoad();
		load(AdType.Banner);
	}

	/**
	 * The server parameter "<channel>_<AdType>", else the type's name.
	 */
	protected String placement(AdType adType) {
		// For type Video the key is the channel name, an underscore and "Video"; when the server
		// sent no such parameter, the placement is just "Video".
		return ConfigStore.getString(channel.GetName() + "_" + adType.name(), adType.name());
	}

	/**
	 * The name the hooks report the ad under.
	 */
	protected String adName(AdType adType) {
		return channel.GetName();
	}

	/**
	 * Called for each network event with its event code: 2 loaded, 4 shown, 5 clicked, 6 closed.
	 */
	protected void onNetworkEvent(int event, AdType adType) {
	}

	protected void onLoadError(AdType adType, int code, String message) {
		onAdError(adType, adName(adType), code);
	}

	private void load(final AdType adType) {
		// Each callback runs the base hooks first and onNetworkEvent after, so a subclass's event
		// report follows the base bookkeeping.
		network.load(AdManager.getActivity(), adType.name(), placement(adType), new AdNetwork.Listener() {
			public void onLoaded() {
				onAdLoaded(adType, adName(adType));
				onNetworkEvent(2, adType);
			}

			public void onFailed(int code, String message) {
				// onLoadError reports the error before onAdLoadFailed updates the load state.
				onLoadError(adType, code, message);
				onAdLoadFailed(adType, message);
			}

			public void onStarted() {
				onAdStart(adType);
				onAdDisplayed(adType, adName(adType));
				onNetworkEvent(4, adType);
			}

			public void onTapped() {
				onAdClicked(adType, adName(adType));
				onNetworkEvent(5, adType);
			}

			public void onEnded(boolean completed) {
				// Only a video that played to completion goes to onVideoShown; an unfinished
				// video, and any other type, goes to onAdShown.
				if (completed && adType == AdType.Video)
					onVideoShown(adType);
				else
					onAdShown(adType);
				onAdPlayEnd(adType);
			}

			public void onClosed() {
				onAdClose(adType, adName(adType));
				onNetworkEvent(6, adType);
				// Reloading on close queues the next ad of the same type right after one is used.
				load(adType);
			}
		});
	}

	@Override
	public void showFullAd(int id) {
		// The base method runs even when nothing is loaded, so its bookkeeping happens either way;
		// the network is asked to show only an ad it has loaded.
		super.showFullAd(id);
		if (isLoaded(AdType.AD))
			network.show(AdManager.getActivity(), AdType.AD.name());
	}

	@Override
	public void showVideoAd(int id) {
		super.showVideoAd(id);
		if (isLoaded(AdType.Video))
			network.show(AdManager.getActivity(), AdType.Video.name());
	}

	/**
	 * The banner view goes into the container after the base method has removed the earlier
	 * owner's.
	 */
	@Override
	public void showBannerAd(int id) {
		super.showBannerAd(id);
		View banner = network.getBanner();
		if (banner == null)
			return;
		// Detaching first lets the same banner view move between containers; Android's addView
		// throws for a view that still has a parent.
		if (banner.getParent() != null)
			((ViewGroup) banner.getParent()).removeView(banner);
		// The gravity comes from the request's position id, through the base class.
		getAdContainer().addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, getGravityForPosition(id)));
		showBannerView();
	}
}
