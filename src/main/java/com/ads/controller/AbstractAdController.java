/*
 * Shared base for ad network controllers: a subclass implements the abstract load and readiness
 * methods and reports its SDK's events through the protected on* callbacks, which update per-type
 * state, forward to the AdListener, notify AdChannelScheduler and AdManager, and send analytics
 * records. Load attempts for video and banner arm a 30-second timeout message on a main-looper
 * Handler; onInitFinished ends the attempt exactly once, whichever of success, failure or timeout
 * arrives first, and cancels the pending timeout. Banners of every controller share one static
 * full-screen FrameLayout, and the static currentBanner field lets only one controller own it at a
 * time.
 */
package com.ads.controller;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.sdk.core.Logger;
import com.ads.sdk.common.manager.AdManager;
import com.mediation.ad.sdk.ads.callback.AdListener;
import com.a.a.a.a.core.AdDispatcher;
import com.a.a.a.a.core.AdErrorReporter;
import com.a.a.a.a.core.ImageOverlay;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.mediation.ad.sdk.ads.log.StatusLog;
import com.mediation.ad.sdk.ads.record.StatsRecord;
import com.mediation.ad.sdk.ads.record.StatsReporter;
import com.a.a.a.a.stats.AdEventRecord;
import com.a.a.a.a.stats.AdEventSender;
import com.a.a.a.a.stats.AdStatsReporter;
import com.absent.absentflurry.FlurryApiAbsent;
import com.absent.fbabsent.FacebookAbsent;
import com.sdkUnity.UnityApiAbsent;

import java.util.HashMap;

/**
 * Subclasses supply getPlatform, whose GetName() value keys the timing maps and selects the
 * "sprinkle" special cases used throughout this class.
 */
public abstract class AbstractAdController {
	/**
	 * 广告状态
	 */
	public class AdState {
		/**
		 * One AdState per AdType per controller, created on first access by getAdState; loading
		 * marks an attempt in progress, initDone marks that onInitFinished has run.
		 */
		public boolean requested = false;    // 是否请求过展示
		public int failCount = 0;            // 失败次数
		public boolean initSuccess = false;  // 初始化是否成功
		public boolean timedOut = false;     // 初始化是否超时
		public boolean initDone = false;     // 初始化是否完成（成功或失败）
		public boolean loading = false;      // 是否正在加载中（初始化中）
	}

	// 广告事件回调
	private AdListener listener;
	// 广告状态管理，每类广告有一份状态
	private HashMap<AdType, AdState> adStates = new HashMap<AdType, AdState>();

	// 超时Handler
	private Handler timeoutHandler = null;

	// 广告是否正在播放
	static public boolean adPlaying = false;

	// 最近展示的全屏广告ID
	protected int adPosition;
	// 最近播放的视频ID
	protected int videoPosition;
	// 最近展示的Banner ID
	protected int bannerPosition;

	// Banner PosId相关
	static private FrameLayout adContainer = null;
	/**
	 * Shared by all controllers; showBannerAd replaces it and removeBanner clears it.
	 */
	public static AbstractAdController currentBanner = null;
	/**
	 * Set by onAdLoaded for banners and cleared by the remove-banner message handled in
	 * getHandler.
	 */
	private boolean bannerReady = false;

	/**
	 * Written only by onAdShown for video, unlike UnityApiAbsent.videoStartTime which onVideoShown
	 * also sets.
	 */
	public static long videoStartTime = 0;
	// 视频播放平台
	static private AdChannel videoPlatform = AdChannel.Null;

	// 获取用于加载Banner的容器，首次调用时添加到Activity
	protected static FrameLayout getAdContainer() {
		// The container is created once and attached to the Activity's content view; the Activity
		// comes from AdManager, so it must be available on the first call.
		if (adContainer == null) {
			Activity activity = AdManager.getActivity();
			adContainer = new FrameLayout(activity.getApplicationContext());
			adContainer.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			activity.addContentView(adContainer, params);
		}
		// Every call makes the container visible again, undoing an earlier hideBannerView or
		// remove.
		adContainer.setVisibility(View.VISIBLE);
		return adContainer;
	}

	/**
	 * A null listener is allowed; each callback checks for it before forwarding.
	 */
	public void setListener(AdListener value) {
		listener = value;
	}

	public abstract boolean isLoaded(AdType adType);

	public abstract boolean isReadyToShow(AdType adType);

	public abstract AdChannel getPlatform();

	public abstract void loadInterstitial();

	public abstract void loadVideo();

	public abstract void loadBanner();

	/**
	 * 检测某类广告是否可以加载，
	 * 当正处于加载阶段（初始化）或者已经加载完成，返回false
	 *
	 * @param adType
	 *            广告类型
	 * @return 是否可以加载
	 */
	public boolean canLoad(AdType adType) {
		// A type can be loaded only when no attempt is running and none has finished; once
		// onInitFinished sets initDone, this returns false unless the state is changed elsewhere.
		AdState state = getAdState(adType);
		return !state.loading && !state.initDone;
	}

	/**
	 * 开始加载Video，设置对应的超时处理
	 */
	public void startVideoTimeout() {
		// 记录30s无回调，则回调onInitFinished
		StatsRecord.loadStartTimes.put("video_" + getPlatform().GetName(), System.currentTimeMillis());
		// The start time key "video_" plus platform name is what onAdLoaded looks up when it
		// reports load duration.
		getAdState(AdType.Video).loading = true;
		Message msg = new Message();
		msg.what = 1;
		// arg1 carries the type as its value plus one; the handler turns it back with AdType.Parse
		// before finishing the attempt.
		msg.arg1 = AdType.Video.value + 1;
		// If nothing finishes the attempt within 30000 ms, message 1 marks it timed out and ends
		// it as a failure.
		getHandler().sendMessageDelayed(msg, 30 * 1000);
		Logger.info(getPlatform().GetName() + " InitVideo");
	}

	/**
	 * 加载Ad
	 */
	public void startFullLoad() {
		// Unlike video and banner loading, no delayed timeout message is posted here; the
		// scheduler is told about the AD type right after loading is marked.
		Logger.info(getPlatform().GetName() + " InitAd");

		// 记录开始加载时间
		StatsRecord.loadStartTimes.put("full_" + getPlatform().GetName(), System.currentTimeMillis());
			getAdState(AdType.AD).loading = true; // mark the ad is loading
			AdChannelScheduler.showAdType(AdType.AD);
	}

	/**
	 * 加载Banner
	 */
	public void startBannerLoad() {
		Logger.info(getPlatform().GetName() + " InitBanner");

		// 记录30s无回调，则回调onInitFinished
		StatsRecord.loadStartTimes.put("banner_" + getPlatform().GetName(), System.currentTimeMillis());
		// Same pattern as video: loading is flagged, then message 9 fires after 30 seconds unless
		// onInitFinished removes it first.
		getAdState(AdType.Banner).loading = true;
		Message msg = new Message();
		msg.what = 9;
		msg.arg1 = AdType.Banner.value + 1;
		getHandler().sendMessageDelayed(msg, 30 * 1000);
	}

	/**
	 * 展示全屏广告
	 */
	public void showFullAd(int id) {
		// Stored before anything else so later callbacks report the position of this request.
		adPosition = id;
		Logger.info(getPlatform().GetName() + " ShowAd-" + id);
		// The "sprinkle" platform never starts a load from here; others start one only when
		// canLoad allows it.
		if(!"sprinkle".equals(getPlatform().GetName())){
			if (canLoad(AdType.AD)) {
				startFullLoad();
			}
		}
		if(UnityApiAbsent.gameLevel != -1) {
			FlurryApiAbsent.showAd(getPlatform().GetName(), "full", id, UnityApiAbsent.gameLevel);
		}
	}

	/**
	 * 展示视频广告
	 */
	public void showVideoAd(int id) {
		// Records the platform in the static videoPlatform, so it always reflects the controller
		// that most recently asked to show a video.
		videoPlatform = getPlatform();
		videoPosition = id;
		Logger.info(getPlatform().GetName() + " ShowVideo-" + id);
		if (canLoad(AdType.Video)) {
			startVideoTimeout();
		}
		if(UnityApiAbsent.gameLevel != -1) {
			FlurryApiAbsent.showAd(getPlatform().GetName(), "video", id, UnityApiAbsent.gameLevel);
		}
	}

	/**
	 * 展示Banner广告
	 */
	public void showBannerAd(int id) {
		bannerPosition = id;
		Logger.info(getPlatform().GetName() + " ShowBanner-" + id);
		// When this controller already owns the banner it only makes the container visible;
		// otherwise the previous owner's views are removed synchronously before ownership is
		// taken.
		if (currentBanner != null) {
			if (currentBanner == this) {
				showBannerView();
				return;
			}
			currentBanner.removeBanner();
		}
		currentBanner = this;
		if(UnityApiAbsent.gameLevel != -1) {
			FlurryApiAbsent.showAd(getPlatform().GetName(), "banner", id, UnityApiAbsent.gameLevel);
		}
	}

	/**
	 * Posted to the main looper, so the container is hidden later, after the current main-thread
	 * work finishes.
	 */
	public void hideBannerView() {
		getHandler().sendEmptyMessage(2);
	}

	public void removeBanner() {
		// Removal runs now, on the caller's thread (the main thread), so it cannot clear a banner
		// that the new owner adds afterwards.
		getHandler().handleMessage(getHandler().obtainMessage(4));
		currentBanner = null;
	}

	/**
	 * Only resets the flag; the container's views stay in place.
	 */
	public void clearBannerReady() {
		bannerReady = false;
	}

	public void showBannerView() {
		getHandler().sendEmptyMessage(3);
	}

	/**
	 * 获取广告状态
	 */
	public AdState getAdState(AdType adType) {
		// Lazily creates a default state, so callers never get null for any type.
		AdState state;
		if (adStates.containsKey(adType)) {
			state = adStates.get(adType);
		} else {
			state = new AdState();
			adStates.put(adType, state);
		}
		return state;
	}

	/**
	 * 广告加载失败
	 *
	 * @param adType
	 *            广告类型
	 * @param errStr
	 *            错误信息
	 */
	protected void onAdLoadFailed(AdType adType, String errStr) {
		// Counts the failure before the listener runs, so isRetryExhausted already sees it; e.g.
		// the third failure makes failCount 3 and exhausts retries.
		getAdState(adType).failCount++;
		// 透传并完成
		if (listener != null) {
			listener.onAdLoadFailed(getPlatform(), adType, errStr, getAdPosition(adType));
		}
		resetAdState(adType);
		// Ends the attempt as a failure; if a timeout already ended it, this only logs.
		onInitFinished(adType, false);
	}

	/**
	 * 初始化回调，表示广告加载完成（成功或者失败）
	 */
	protected void onInitFinished(AdType adType, boolean isSuccess) {
		// Logging happens on every call, even when the attempt has already been finished.
		AdState state = getAdState(adType);
		Logger.info(getPlatform().GetName() + " > " + adType.name() + " 初始化 " + (isSuccess ? "成功" : "失败"));
		if(!getPlatform().GetName().equals("sprinkle")) {
			StatusLog.log(getPlatform().GetName() + " > " + adType.name() + " 初始化 " + (isSuccess ? "成功" : "失败"), isSuccess);
		}
		// First call wins: if the video timeout fires at 30 s and the SDK reports success at 31 s,
		// initSuccess stays false and the scheduler is not notified again.
		if (!state.initDone) {
			state.initDone = true;
			state.loading = false;
			state.initSuccess = isSuccess;
			// Removes the matching delayed timeout so it cannot finish the type a second time.
			switch (adType) { // 移除定时器
				case AD:
					getHandler().removeMessages(8);
					break;
				case Video:
					getHandler().removeMessages(1);
					break;
				case Banner:
					getHandler().removeMessages(9);
					break;
				default:
					break;
			}
			AdChannelScheduler.showAdType(adType);
		}
	}

	/**
	 * Same as onAdError, except the error message is passed on to AdErrorReporter with the code.
	 */
	protected void onAdErrorWithInfo(AdType adType, String adId, int errCode, String errMessage){
		if(errCode!=-1234){
			reportAdStatus(3,adType,adId);
			String adTypeName="";
			if(adType==AdType.Banner){
				adTypeName="banner";
			}
			if(adType==AdType.Video){
				adTypeName="video";
			}
			if(adType==AdType.AD){
				adTypeName="full";
			}
			FlurryApiAbsent.failedAd(adId, adTypeName);
			Logger.debug("Flurry广告加载失败事件");
			Logger.debug("ad_type:"+adTypeName+"    adName:"+adId+"   errorCode:"+errCode);
			FlurryApiAbsent.errorAd(adTypeName, adId);
			AdErrorReporter.getInstance().reportErrorWithId(adId, adTypeName, errCode, errMessage);
		}
	}
	/**
	 * 错误回调
	 */
	protected void onAdError(AdType adType, String adId, int errCode) {
		// An error code of -1234 skips every report; any other code is logged as status 3 and
		// reported as a failed ad, with the type name left empty for types other than banner,
		// video and full.
		if(errCode!=-1234){
			reportAdStatus(3,adType,adId);
			String adTypeName="";
			if(adType==AdType.Banner){
				adTypeName="banner";
			}
			if(adType==AdType.Video){
				adTypeName="video";
			}
			if(adType==AdType.AD){
				adTypeName="full";
			}
			FlurryApiAbsent.failedAd(adId, adTypeName);
			Logger.debug("Flurry广告加载失败事件");
			Logger.debug("ad_type:"+adTypeName+"    adName:"+adId+"   errorCode:"+errCode);
			FlurryApiAbsent.errorAd(adTypeName, adId);
			AdErrorReporter.getInstance().reportError(adId, adTypeName, errCode);
		}
	}

	/**
	 * 广告关闭
	 */
	protected void onAdClose(AdType adType, String adId) {
		// Status 6 is the close event; a pending dialog in UnityApiAbsent is dismissed whatever
		// the ad type.
		reportAdStatus(6,adType,adId);
		if(UnityApiAbsent.dialog!=null){
			Logger.debug("推送界面关闭");
			UnityApiAbsent.dialog.dismiss();
		}
	}

	/**
	 * 广告展示
	 */
	protected void onAdShown(AdType adType) {
		// For AD the timestamp goes to the reward field or the plain field depending on the
		// dispatcher's rewardInterstitial flag at this moment.
		if(adType==AdType.AD){
			if( AdDispatcher.getInstance().rewardInterstitial){
				Logger.debug("激励插屏播放成功，设置广告时间");
				UnityApiAbsent.rewardAdStartTime = System.currentTimeMillis();
			}else{
				Logger.debug("AD播放成功，设置广告时间");

				UnityApiAbsent.adStartTime = System.currentTimeMillis();
			}

		}else if(adType == AdType.Video){
			Logger.debug("视频播放成功，设置广告时间");
			UnityApiAbsent.videoStartTime = System.currentTimeMillis();
			videoStartTime = System.currentTimeMillis();
		}
		// 透传并完成
		if (listener != null) {
			listener.onAdShown(getPlatform(), adType, getAdPosition(adType));
		}
		// Clears the pending show request so a later onAdLoaded does not show this ad again.
		resetAdState(adType);

		// Type names map as Video to "video", Banner to "banner" and everything else to "full".
		AdStatsReporter.reportCompletion(adType == AdType.Video ? "video" : adType == AdType.Banner ? "banner" : "full",
				getPlatform().GetName());
	}
	/**
	 * Mirrors onAdShown but forwards onVideoShown, leaves the static videoStartTime untouched and
	 * always reports a skip under "video" whatever the type.
	 */
	protected void onVideoShown(AdType adType) {
		if(adType==AdType.AD){
			if( AdDispatcher.getInstance().rewardInterstitial){
				Logger.debug("激励插屏播放成功，设置广告时间");
				UnityApiAbsent.rewardAdStartTime = System.currentTimeMillis();
			}else{
				Logger.debug("AD播放成功，设置广告时间");

				UnityApiAbsent.adStartTime = System.currentTimeMillis();
			}

		}else if(adType == AdType.Video){
			Logger.debug("视频播放成功，设置广告时间");
			UnityApiAbsent.videoStartTime = System.currentTimeMillis();
		}
		// 透传并完成
		if (listener != null) {
			listener.onVideoShown(getPlatform(), adType, getAdPosition(adType));
		}
		resetAdState(adType);
		AdStatsReporter.reportSkip("video", getPlatform().GetName());
	}
	/**
	 * Sends a Facebook event per known type, a StatsRecord of event type 4 unless the platform is
	 * "sprinkle", status 4, and the show and play-time reports.
	 */
	protected void onAdDisplayed(AdType adType, String adId) {
		String adTypeName="";

		if(adType==AdType.Banner){
			adTypeName="banner";
			FacebookAbsent.showBanner(adId, getAdPosition(adType));
		}
		if(adType==AdType.Video){
			adTypeName="video";
			FacebookAbsent.showVideo(adId, getAdPosition(adType));
		}
		if(adType==AdType.AD){
			adTypeName="full";
			FacebookAbsent.showFull(adId, getAdPosition(adType));
		}
		if(!getPlatform().GetName().equals("sprinkle")) {
			StatsRecord record = new StatsRecord();
			record.setEventType(4);
			record.setAdType(adTypeName);
			record.setPlatform(getPlatform().GetName());
			record.setTimestamp(System.currentTimeMillis());
			record.setGameStartTime(UnityApiAbsent.game_startTimeStamp);
			record.setPosition(String.valueOf(getAdPosition(adType)));
			StatsReporter.report(AdManager.getActivity(), record);
		}

		StatusLog.log(adId +":" +adTypeName+"展示成功", true);
		reportAdStatus(4,adType,adId);

		AdStatsReporter.reportShow(adTypeName, getPlatform().GetName());
		AdStatsReporter.reportPlayTime(String.valueOf(getAdPosition(adType)), adTypeName, getPlatform().GetName());
	}
	/**
	 * 广告点击
	 */
	protected void onAdClicked(AdType adType, String adId) {
		// Status 5 is the click event; Facebook receives only video and full clicks, and Flurry
		// only when a game level is set.
		reportAdStatus(5,adType,adId);
		String adTypeName="";
		if(adType==AdType.Banner){
			adTypeName="banner";
		}
		if(adType==AdType.Video){
			adTypeName="video";
			FacebookAbsent.clickVideoAd(String.valueOf(getAdPosition(adType)), "video", adId);
		}
		if(adType==AdType.AD){
			adTypeName="full";
			FacebookAbsent.clickFullAd(String.valueOf(getAdPosition(adType)), "full", adId);
		}
		if(UnityApiAbsent.gameLevel != -1) {
			Logger.debug("Flurry点击事件");
			FlurryApiAbsent.clickAd(adId, adTypeName, getAdPosition(adType), UnityApiAbsent.gameLevel);
		}
		if(!getPlatform().GetName().equals("sprinkle")) {
			StatsRecord record = new StatsRecord();
			record.setEventType(3);
			record.setAdType(adTypeName);
			record.setPlatform(getPlatform().GetName());
			record.setPosition(String.valueOf(getAdPosition(adType)));
			record.setTimestamp(System.currentTimeMillis());
			record.setGameStartTime(UnityApiAbsent.game_startTimeStamp);

			StatsReporter.report(AdManager.getActivity(), record);
		}

		AdStatsReporter.reportClick(adTypeName, adId);
	}

	/**
	 * 广告开始播放
	 */
	protected void onAdStart(AdType adType) {
		// adPlaying is static, so it reflects a playing ad from any controller until onAdPlayEnd
		// clears it.
		adPlaying = true;
		// 透传
		if (listener != null) {
			listener.onAdStart(getPlatform(), adType);
		}

		// 移除定时器
		switch (adType) {
			case Video:
				getHandler().removeMessages(6);
				break;
			case AD:
				getHandler().removeMessages(5);
				break;
			default:
				break;
		}

		resetAdState(adType);
	}

	/**
	 * Like reportAdStatus, but the ad name is fixed to "sprinkle" and the package name is
	 * attached.
	 */
	protected void reportAdEvent(int type, String pkgName, AdType adType){
		String typeName = "";
		if(adType == AdType.Banner){
			typeName = "banner";
		}

		if(adType == AdType.Video){
			typeName = "video";
		}

		if(adType == AdType.AD){
			typeName = "full";
		}

		AdEventRecord eventRecord = new AdEventRecord();
		eventRecord.setEventType(type);
		eventRecord.setAdName("sprinkle");
		eventRecord.setAdType(typeName);
		eventRecord.setPosition(getAdPosition(adType) + "");
		eventRecord.setPackageName(pkgName);
		AdEventSender.send(eventRecord);
	}
	/**
	 * 广告加载完成
	 */
	protected void onAdLoaded(AdType adType, String pkgName) {
		// Each of the if statements assigns the type name; any other type leaves it empty.
		String adTypeName="";
		if(adType==AdType.Banner){
			adTypeName="banner";
		}
		if(adType==AdType.Video){
			adTypeName="video";
		}
		if(adType==AdType.AD){
			adTypeName="full";
		}
		// The load report is sent once per type and package key, because reportedLoads keeps the
		// key after the first report.
		if(!StatsRecord.reportedLoads.containsKey(adTypeName+"_"+pkgName) && !getPlatform().GetName().equals("sprinkle")) {
			StatsRecord record = new StatsRecord();
			// The start time is found only when pkgName matches the platform name used by the
			// start methods, e.g. "video_" plus GetName().
			record.setStartTime(StatsRecord.loadStartTimes.get(adTypeName+"_"+pkgName));
			record.setEndTime(System.currentTimeMillis());
			record.setAdType(adTypeName);
			record.setPlatform(pkgName);
			record.setEventType(2);
			record.setGameStartTime(UnityApiAbsent.game_startTimeStamp);
			StatsReporter.report(AdManager.getActivity(), record);
			StatsRecord.reportedLoads.put(adTypeName+"_"+pkgName, "0");
		}

		// The scheduler is asked to load video and banner before this type's state is updated
		// below.
		AdChannelScheduler.loadVideoAndBanner();

		if(adType==AdType.Banner){
			bannerReady = true;
		}
		// 通知AdManager加载完成
		AdManager.notifyAdLoaded(getPlatform(), adType);

		// A success resets the failure count, so retries start over; markAdUnavailable's value of
		// 100 is also cleared.
		getAdState(adType).failCount = 0;

		reportAdStatus(2,adType,pkgName);
		// 初始化完成回调
		onInitFinished(adType, true);

		// 如果已请求展示广告，那么Loaded时直接展示
		boolean isRequested = isRequested(adType);
		// isRequested was read after onInitFinished; the re-show does not start a new load because
		// canLoad is now false, it only records the position and logs.
		switch (adType) {
			case AD:
				getHandler().removeMessages(5);
				if (isRequested) {
					showFullAd(adPosition);
				}
				break;
			case Video:
				getHandler().removeMessages(6);
				if (isRequested) {
					showVideoAd(videoPosition);
				}
				break;
			default:
				break;
		}
		// Runs after the re-show so the request cannot trigger a second display on a later load.
		resetAdState(adType);
	}
	/**
	 * Status codes used by callers: 2 loaded, 3 error, 4 displayed, 5 clicked, 6 closed.
	 */
	protected void reportAdStatus(int type,AdType adType, String adId ){
		String adTypeName="";
		if(adType==AdType.Banner){
			adTypeName="banner";
		}
		if(adType==AdType.Video){
			adTypeName="video";
		}
		if(adType==AdType.AD){
			adTypeName="full";
		}
		AdEventRecord eventRecord = new AdEventRecord();
		eventRecord.setEventType(type);
		eventRecord.setAdName(adId);
		eventRecord.setAdType(adTypeName);
		eventRecord.setPosition(getAdPosition(adType)+"");

		AdEventSender.send(eventRecord);
	}
	/**
	 * 标记资源不可用
	 */
	protected void markAdUnavailable(AdType adType) {
		// 将 failCount 置为100，将不再加载该资源
		getAdState(adType).failCount = 100;
		// 100 exceeds the limit of 3 in isRetryExhausted, so the type counts as exhausted until
		// onAdLoaded resets it.
		resetAdState(adType);
		onInitFinished(adType, false);
	}

	/**
	 * Reads the flag that resetAdState clears; this class itself only ever clears it.
	 */
	private boolean isRequested(AdType adType) {
		return getAdState(adType).requested;
	}

	/**
	 * 重置该广告的状态，确保初始化（加载）合理
	 */
	public void resetAdState(AdType adType) {
		// Only the requested flag is cleared; loading, initDone and failCount keep their values.
		getAdState(adType).requested = false;
	}

	/**
	 * 广告是否加载过多次且都加载失败
	 */
	public boolean isRetryExhausted(AdType adType) {
		// True from the third consecutive failure counted by onAdLoadFailed, e.g. failCount 3 or
		// the 100 set by markAdUnavailable.
		return (getAdState(adType).failCount >= 3);
	}

	/**
	 * 广告播放完成
	 */
	protected void onAdPlayEnd(AdType adType) {
		// Always clears adPlaying and notifies the listener before the ImageOverlay check.
		adPlaying = false;
		if (listener != null) {
			listener.onAdPlayEnd(getPlatform(), adType);
		}
		// When ImageOverlay.clicked is set, ImageOverlay.sdkVersion grows by one for every video
		// end and for AD ends only when rewardInterstitial is set.
		if(ImageOverlay.clicked) {
			if (adType == AdType.AD) {//激励插屏
				if(AdDispatcher.getInstance().rewardInterstitial) {
					ImageOverlay.sdkVersion = ImageOverlay.sdkVersion + 1;
				}
			} else if (adType == AdType.Video) {
				ImageOverlay.sdkVersion = ImageOverlay.sdkVersion + 1;
			}

		}
	}

	/**
	 * 立即触发某类广告的加载超时处理
	 */
	public void scheduleTimeout(AdType adType) {
		// Messages are queued without delay and handled on the main looper, where 5 or 6 reports a
		// load failure; other types are ignored.
		switch (adType) {
			case AD:
				getHandler().sendEmptyMessage(5);
				break;
			case Video:
				getHandler().sendEmptyMessage(6);
				break;
			default:
				break;
		}
	}



	/**
	 * Returns the id from the last show call for that type, or 0 for any other type.
	 */
	private int getAdPosition(AdType adType) {
		int position = 0;
		if(adType == AdType.Banner) position = bannerPosition;
		if(adType == AdType.Video) position = videoPosition;
		if(adType == AdType.AD) position = adPosition;
		return position;
	}
	/**
	 * Created on first use and bound to the main looper, so every timeout and banner message runs
	 * on the UI thread whatever thread posts it.
	 */
	private Handler getHandler(){
		if(timeoutHandler == null){
			// The anonymous Handler refers to this controller, so its timeouts always act on the
			// controller that created it.
			timeoutHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:// 视频初始化超时
							// Cases 1, 8 and 9 decode the type from arg1, mark it timed out, end
							// it as a failure and report the last show position to the dispatcher.
							AdType videoType = AdType.Parse(msg.arg1);
							getAdState(videoType).timedOut = true;
							Logger.info("[Video]" + getPlatform().GetName() + " > " + videoType.name() + " 初始化超时");
							onInitFinished(videoType, false);
                            AdDispatcher.getInstance().onInitTimeout(getPlatform(), videoPosition, videoType.name() + " Init Timeout(30s)");
							break;
						case 2:// 隐藏Banner旗帜
							if(adContainer != null) adContainer.setVisibility(View.GONE);
							break;
						case 3:// 显示Banner旗帜
							if(adContainer != null) adContainer.setVisibility(View.VISIBLE);
							break;
						case 4:// 销毁Banner
							if(adContainer != null) {
								adContainer.removeAllViews();
								adContainer.setVisibility(View.GONE);
							}
							clearBannerReady();
							break;
						case 5:// 全屏广告播放超时
							// Marks an AD load failure with reason "load-time-out", which also
							// increments failCount and calls onInitFinished.
							onAdLoadFailed(AdType.AD, "load-time-out");
							resetAdState(AdType.AD);
							break;
						case 6:// 视频播放超时
							onAdLoadFailed(AdType.Video, "load-time-out");
							resetAdState(AdType.Video);
							break;
						case 8:// 全屏广告初始化超时
							AdType adType = AdType.Parse(msg.arg1);
							getAdState(adType).timedOut = true;
							Logger.info("[Ad]" + getPlatform().GetName() + " > " + adType.name() + " 初始化超时");
							onInitFinished(adType, false);
							AdDispatcher.getInstance().onInitTimeout(getPlatform(), adPosition, adType.name() + " Init Timeout(30s)");
							break;
						case 9:// Banner初始化超时
							AdType bannerType = AdType.Parse(msg.arg1);
							getAdState(bannerType).timedOut = true;
							Logger.info("[Banner]" + getPlatform().GetName() + " > " + bannerType.name() + " 初始化超时");
							onInitFinished(bannerType, false);
							AdDispatcher.getInstance().onInitTimeout(getPlatform(), bannerPosition, bannerType.name() + " Init Timeout(30s)");
							break;
						default:
							break;
					}
					// Calls the base handleMessage after every case, including unknown message
					// codes.
					super.handleMessage(msg);
				}
			};
		}
		return timeoutHandler;
	}

	/**
	 * Positions 1 to 9 follow a 3x3 grid read row by row from the top left, e.g. 6 gives right and
	 * vertical centre; 8 and every value outside 1 to 9 fall back to bottom centre.
	 */
	protected int getGravityForPosition(int position) {
		int gravity;
		switch (position){
			case 1:
				gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case 2:
				gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				break;
			case 3:
				gravity = Gravity.RIGHT | Gravity.TOP;
				break;
			case 4:
				gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				break;
			case 5:
				gravity = Gravity.CENTER;
				break;
			case 6:
				gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				break;
			case 7:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 9:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
		}
		return gravity;
	}
}
