/*
 * Keeps an ordered queue of channels for each ad type and asks one channel at a time to load. Each
 * showAdType call takes the head channel off its queue and asks that channel's manager to load an
 * interstitial, video or banner. loadAd first works out which full-screen channel and which video
 * channel must wait for a configured delay. It then starts with interstitials, or goes straight to
 * video and banner when no interstitial channels are configured. All state is static and shared,
 * and boolean flags make video/banner startup and SDK init happen only once.
 */
package com.ads.controller;

import android.os.Handler;

import com.ads.sdk.core.Logger;
import com.ads.sdk.common.manager.AdManager;
import com.ads.mediation.sdk.plugin.config.AdDefs;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.config.ChannelItem;
import com.ads.mediation.sdk.plugin.controller.facebook.FacebookManager;
import com.a.a.a.a.core.AdDispatcher;
import com.a.a.a.a.core.SdkInitializer;
import com.sdkUnity.UnityApiAbsent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdChannelScheduler {

	/**
	 * Ordered channel list for each ad type, filled by addChannel and consumed from the front by
	 * showAdType.
	 */
	public  static HashMap<AdDefs.AdType, List<AdChannel>> channelsByType = new HashMap<AdDefs.AdType, List<AdChannel>>();

    /**
     * Platform name whose load must wait for the configured delay, set by updateChannelNames; an
     * empty string means no channel of that type is delayed.
     */
    private static String fullScreenChannelName = "";
    private static String videoChannelName = "";
    /**
     * Once set it is never cleared here, so any later loadVideoAndBanner call does nothing.
     */
    public static boolean delayedLoadStarted = false;

    private static boolean sdkInitStarted = false;

    public static void addChannel(final AdType adType, final AdChannel channel) {
		// Null is ignored and duplicates are skipped, so each channel appears at most once per
		// type, in insertion order.
		if (channel == AdChannel.Null) return;
		if (!channelsByType.containsKey(adType)) {
			channelsByType.put(adType, new ArrayList<AdChannel>());
		}
		if (!channelsByType.get(adType).contains(channel)) {
			channelsByType.get(adType).add(channel);
		}
	}

	private static void removeChannel(final AdType adType, final AdChannel channel) {
        // Assumes the list exists; showAdType only calls this after firstChannel returned a
        // non-Null channel, which guarantees that.
        channelsByType.get(adType).remove(channel);
	}

	/**
	 * Returns Null for a missing or empty list, so callers need only one check.
	 */
	private static AdChannel firstChannel(final AdType adType) {
		if (!channelsByType.containsKey(adType))
			return AdChannel.Null;
		if (channelsByType.get(adType).size() == 0)
			return AdChannel.Null;
		return channelsByType.get(adType).get(0);
	}

    // Determines which full-screen and video channels are loaded with a delay
    private static void updateChannelNames() {
        try {
            AdDefs fullScreenConfig = AdDispatcher.getInstance().getAdConfigs().get(AdType.AD);
            AdDefs videoConfig = AdDispatcher.getInstance().getAdConfigs().get(AdType.Video);
            ArrayList<ChannelItem> fullScreenItems = fullScreenConfig.getChannelItems();
            ArrayList<ChannelItem> videoItems = videoConfig.getChannelItems();
            // The first ad_init_amount entries load at once and the next entry is delayed. An
            // uninitialized facebook among the first entries pushes the delayed pick one slot
            // later. With amount 2 and [facebook, admob, unity, vungle], vungle is delayed, or
            // unity once Facebook is initialized; with only three entries and Facebook
            // uninitialized, nothing is delayed.
            if( fullScreenItems != null && UnityApiAbsent.ad_init_amount < fullScreenItems.size()) {
                boolean setFb = false;
                try {
                    for (int i = 0; i < UnityApiAbsent.ad_init_amount; i++) {
                        if (fullScreenItems.get(i).getChannel().GetName().equals("facebook")) {
                            if (!FacebookManager.getInstance().initialized) {
                                if(fullScreenItems.size() > UnityApiAbsent.ad_init_amount+1) {
                                    fullScreenChannelName = fullScreenItems.get(1 + (int) UnityApiAbsent.ad_init_amount).getChannel().GetName();
                                    setFb = true;
                                    Logger.info("延时的全屏名称" + fullScreenChannelName);
                                } else {
                                    fullScreenChannelName = "";
                                    setFb = true;
                                }
                            } else {
                                fullScreenChannelName = fullScreenItems.get((int) UnityApiAbsent.ad_init_amount).getChannel().GetName();
                                setFb = true;
                                Logger.info("延时的全屏名称" + fullScreenChannelName);
                            }
                        }
                    }
                    // No facebook entry among the first ad_init_amount, so the entry at index
                    // ad_init_amount is the delayed one.
                    if (setFb == false)
                        fullScreenChannelName = fullScreenItems.get((int) UnityApiAbsent.ad_init_amount).getChannel().GetName();
                } catch (Exception e) {
                    // An index out of range or a failing lookup leaves no delayed full-screen
                    // channel.
                    Logger.error(e);
                    fullScreenChannelName = "";
                }
            } else
                fullScreenChannelName = "";

            // Same selection for video, using video_init_amount.
            if( videoItems != null && UnityApiAbsent.video_init_amount < videoItems.size()) {
                try {
                    boolean setVideo = false;
                    for (int i = 0; i < UnityApiAbsent.video_init_amount; i++) {
                        if (videoItems.get(i).getChannel().GetName().equals("facebook")) {
                            if (!FacebookManager.getInstance().initialized) {
                                if(videoItems.size() > UnityApiAbsent.video_init_amount+1) {
                                    videoChannelName = videoItems.get(1 + (int) UnityApiAbsent.video_init_amount).getChannel().GetName();
                                    setVideo = true;
                                    Logger.info("延时的视频名称" + videoChannelName);
                                } else {
                                    videoChannelName = "";
                                    setVideo = true;
                                }
                            } else {
                                videoChannelName = videoItems.get((int) UnityApiAbsent.video_init_amount).getChannel().GetName();
                                setVideo = true;
                                Logger.info("延时的视频名称" + videoChannelName);
                            }
                        }
                    }
                    if (setVideo == false)
                        videoChannelName = videoItems.get((int) UnityApiAbsent.video_init_amount).getChannel().GetName();
                } catch (Exception e) {
                    Logger.error(e);
                    videoChannelName = "";
                }
            } else
                videoChannelName = "";
        } catch(Exception e) {
            // A missing AD or Video config fails at getChannelItems, which clears both names.
            Logger.error(e);
            videoChannelName = "";
            fullScreenChannelName = "";
        }
    }

    public static void loadAd() {
        try {
            // The names must be current before the first showAdType, because its delay checks
            // compare against them.
            updateChannelNames();
            AdDefs ads = AdDispatcher.getInstance().getAdConfigs().get(AdType.AD);
            if( ads != null ) {
                // When interstitial channels exist, only the full-screen chain starts here; video
                // and banner are not started.
                if( ads.getChannelItems() != null && ads.getChannelItems().size() > 0 )
                    showAdType(AdType.AD);
                else
                    loadVideoAndBanner();
            } else {
                loadVideoAndBanner();
            }
        } catch(Exception e) {
            Logger.error(e);
        }
    }

	public static void loadVideoAndBanner() {
        if (!delayedLoadStarted) {
            delayedLoadStarted = true;
            // Runs on the UI thread; video is requested before banner inside the same runnable.
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAdType(AdType.Video);
                    showAdType(AdType.Banner);
                }
            });
        }
    }

	public static void initSdk() {
        if (!sdkInitStarted) {
            // Guarded so both SDK initializers run once, with AdDispatcher before SdkInitializer.
            sdkInitStarted = true;
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdDispatcher.getInstance().init(AdManager.getActivity());
                    SdkInitializer.getInstance().init(AdManager.getActivity());
                }
            });
        }
    }

    /**
     * False while a delayed full-screen load is pending. Meanwhile showAdType(AD) neither removes
     * nor loads, so the queue head stays put until the delayed runnable sets this back to true.
     */
    private static boolean fullScreenReady = true;
	public static void showAdType(final AdType adType) {
		final AdChannel channel = firstChannel(adType);
		
		if (channel == AdChannel.Null) {
			// An empty video queue, including none configured, is what triggers SDK init.
			if (adType == AdType.Video)
                initSdk();
			return;
		}
		Logger.debug("Begin : " + channel);
        // The channel is removed before loading, so the next call moves on to the following
        // channel.
        if (adType == AdType.AD) {
            if (fullScreenReady)
                removeChannel(adType, channel);
        } else
		    removeChannel(adType, channel); 
		switch (adType) {
		case AD:
            {
                if (fullScreenReady) {
                    // Compares the manager's platform name, so a channel handled by DefaultManager
                    // matches through that manager's platform.
                    if (managerOf(channel).getPlatform().GetName().equals(fullScreenChannelName)) {

                        // Configured seconds minus milliseconds already elapsed since adStartTime:
                        // 10 s with 4000 ms elapsed gives 6000 ms. Zero or less leaves the flag
                        // true, and the load runs without waiting.
                        long delay = UnityApiAbsent.ad_init_delay * 1000L - (System.currentTimeMillis() - UnityApiAbsent.adStartTime);
                        if( delay > 0 )
                            fullScreenReady = false;
                        Logger.info("全屏延时时间" + delay);
                        // A no-argument Handler binds to the calling thread's Looper, so this call
                        // must come from a thread that has one, such as the UI thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fullScreenReady = true;
                                Logger.info("全屏延时初始化");
                                managerOf(channel).loadInterstitial();
                            }
                        }, delay);
                    } else
                        managerOf(channel).loadInterstitial();
                }
			}
			break;
		case Video:
            {
                // Unlike full-screen, a delayed video load does not block further video calls;
                // later channels can still load meanwhile.
                if (managerOf(channel).getPlatform().GetName().equals(videoChannelName)) {

                    long delay = UnityApiAbsent.video_init_delay * 1000L - (System.currentTimeMillis() - UnityApiAbsent.adStartTime);
                    Logger.info("视频延时时间" + delay);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Logger.info("视频延时初始化");
                            managerOf(channel).loadVideo();
                        }
                    }, delay);
                } else
                    managerOf(channel).loadVideo();
            }
			break;
		case Banner:
			// Banners are never delayed.
			managerOf(channel).loadBanner();
			break;
		default:
			break;
		}
	}

	public static AbstractAdController managerOf(final AdChannel channel) {
		return channel.Manager();
	}
	
}
