/*
 * Static entry point that routes ad, video and banner requests from the app to AdDispatcher, and
 * runs a modal loading dialog on the main looper. init stores the activity, starts the channel
 * SDKs and posts initTask, which registers one shared AdRequestContext on every channel manager.
 * showAd applies server config, show limits, probability, channel readiness and cooldown rules
 * before a request is posted. showLoading and notifyAdLoaded work as a pair through the
 * pendingSource/pendingType fields and a chain of handler messages that ends the dialog on load,
 * on timeout or when the user closes it.
 */
package com.ads.sdk.common.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ads.sdk.core.Logger;
import com.ads.sdk.core.internal.util.ConfigStore;
import com.ads.controller.AbstractAdController;
import com.ads.controller.AdChannel;
import com.ads.controller.AdChannelScheduler;
import com.a.a.a.a.core.AdDispatcher;
import com.a.a.a.a.core.PlayLimiter;
import com.ads.sdk.common.manager.listener.AdListener2;
import com.ads.sdk.common.manager.listener.impl.AdRequestContext;
import com.ads.mediation.sdk.plugin.config.AdDefs;
import com.ads.sdk.common.manager.model.AdInfo;
import com.ads.sdk.common.manager.model.AdRequest;
import com.absent.fbabsent.FacebookAbsent;
import com.sdkUnity.UnityApiAbsent;

import java.util.Random;

public class AdManager {
	public static String sdkVersion = "230";
	public static String sdkSubVersion = "06";
	public static boolean debugEnabled = false;
	public static boolean autoShowEnabled = true;
    private static Activity activity = null;
    private static String loadingMessage = "";
    private static String closeButtonText = "";
    /**
     * Posted from init with a 1 ms delay, so it runs on the main looper after init returns.
     * Channel Null is skipped because it has no manager of its own.
     */
    private static Runnable initTask = new Runnable() {
        @Override public void run() {
        	AdRequestContext requestContext = new AdRequestContext();
        	AdChannel[] channelList = AdChannel.values();
        	for (int i = 0; i < channelList.length; i++) {
        		AdChannel channel = channelList[i];
        		if (channel != AdChannel.Null) {
        			AdChannelScheduler.managerOf(channel).setListener(requestContext);
        		}
        	}
        	// When the dispatcher reports the Null type as disabled, EventChannelOff is handled on
        	// the main looper and calls stopAd.
        	if (!AdDispatcher.getInstance().isTypeEnabled(AdDefs.AdType.Null)) {
                getHandler().sendEmptyMessage(EventChannelOff);
        	}
        }
    };
    private static ProgressDialog progressDialog = null;
    /**
     * Message codes for the handler: Loading opens the dialog, Timeout swaps it for one with a
     * close button, and Timeout2 reports the timeout to the channel and then sends Loaded to tear
     * down.
     */
    private static final int EventLoading = 1;
    private static final int EventLoaded = 2;
    private static final int EventTimeout = 3;
    private static final int EventChannelOff = 4;
    private static final int EventTimeout2 = 5;    
    private static final int EventShowToast = 6;
	private static Handler handler = null;
	private static boolean initialized = false;
	private static boolean adBusy = false;
	private static boolean videoBusy = false;
	private static boolean bannerBusy = false;
    /**
     * Set by showLoading and read by notifyAdLoaded and EventTimeout2, so only one load can be
     * awaited at a time. A newer showLoading replaces the older pair.
     */
    private static AdChannel pendingSource = null;
	private static AdDefs.AdType pendingType = AdDefs.AdType.Video;
	
	public static Activity getActivity() {
		return activity;
	}
	
    public static void init(Activity activity) {
    	// Any later call returns here, even with a different activity. The first activity stays in
    	// use for dialogs and toasts.
    	if (initialized) return;
    	initialized = true;
    	Logger.info("initAd");
    	AdManager.activity = activity;
    	loadingMessage = "Loading...";
    	closeButtonText = "close";
        getHandler().postDelayed(initTask, 1);
        // When init is called on the main thread, initSdk runs before initTask, because initTask
        // is only queued.
        AdChannelScheduler.initSdk();
    }

    public static void notifyAdLoaded(AdChannel source, AdDefs.AdType type) {
        // Loads from any other channel or type are ignored, so a late result from an earlier
        // request cannot close the dialog.
        if (source == pendingSource && type == pendingType) {
            getHandler().sendEmptyMessage(EventLoaded);
        }
    }

    public static void showLoading(AdChannel source, AdDefs.AdType type) {
        pendingSource = source;
        pendingType = type;
        getHandler().sendEmptyMessage(EventLoading);
    }
    
    public static void stopAd() {
        // Drops any queued EventChannelOff first, so a pending message cannot call stopAd a second
        // time.
        getHandler().removeMessages(EventChannelOff);
    	AdDispatcher.getInstance().stop();
    }
    
	public static void onAdShown(AdChannel source, AdDefs.AdType type) {
	}

	public static void onAdClosed(AdChannel source, AdDefs.AdType type) {
	}
	
    // Ignores repeated requests for one second after a request was accepted
    private static void requestAd(final AdRequest request) {
    	// The flag is cleared by a background thread one second after a request is accepted. For
    	// example, calls 300 ms apart drop the second, while a call 1.2 s later goes through.
    	if (adBusy) return;
    	adBusy = true;
    	new Thread() {
    		@Override public void run() {
    			try {
    				Thread.sleep(1000);
    				adBusy = false;
    			} catch (Exception ex) {
    				Logger.logException(ex);
    			}
    		}
    	}.start();
    	request.type = AdDefs.AdType.AD;
        // Dispatch goes through the main-looper handler, so it runs on the UI thread whatever
        // thread called showAd.
        getHandler().postDelayed(new Runnable() {
            @Override public void run() {
            	AdDispatcher.getInstance().dispatchRequest(request);
            }
        }, 1);
    }
	
    /**
     * Same one-second gate as requestAd, but with its own flag, so a video and an interstitial can
     * both be accepted in the same second.
     */
    private static void requestVideo(final AdRequest request) {
    	if (videoBusy) return;
    	videoBusy = true;
    	new Thread() {
    		@Override public void run() {
    			try {
    				Thread.sleep(1000);
    				videoBusy = false;
    			} catch (Exception ex) {
    				Logger.logException(ex);
    			}
    		}
    	}.start();
    	request.type = AdDefs.AdType.Video;
        getHandler().postDelayed(new Runnable() {
            @Override public void run() {
            	AdDispatcher.getInstance().dispatchVideo(request);
            }
        }, 1);
    }
    
    public static void showAd(int position, AdListener2 listener) {

    	// A null result means the server gave no config for this position. Negative positions are
    	// then treated as a plain video request.
    	AdInfo adInfo = AdDispatcher.getInstance().getAdInfo(position);
    	
    	Logger.info("show()");
    	
    	final AdRequest request = new AdRequest();
    	request.listener = listener;
    	request.position = position;
    	request.fallback = false;
    	request.channel = AdChannel.Null;
    	
    	if (adInfo == null) {
        	if (position >= 0) {
        		Logger.warn(String.format("位置%d的广告不能显示(服务器控制)", position));
        		AdDispatcher.getInstance().reportEvent(1, request.position, null);
        		if (listener != null) listener.onAdUnavailable(AdDefs.AdType.AD.value);
        	} else {
    	    	requestVideo(request);
        	}
    		return;
    	}

        // A maxShowCount of zero or below means no limit. With a limit of 3, the fourth call gets
        // onShowLimitReached.
        if (adInfo.maxShowCount > 0 && AdDispatcher.getInstance().getShowCount(position) >= adInfo.maxShowCount) {
            if (listener != null) listener.onShowLimitReached(adInfo.type.value);
            return;
        }

        if (adInfo.type == AdDefs.AdType.AD && adInfo.priority < 0) {
        	request.fallback = true;
        }

    	if (adInfo.type == AdDefs.AdType.AD) {
    		// nextInt(1000) yields 0 to 999, so probability acts as a per-mille chance. With 300,
    		// only draws 0 to 299 pass, about 30%; 1000 or more always passes, and 0 or less never
    		// does.
    		if (new Random().nextInt(1000) >= adInfo.probability) {
        		if (listener != null) {
        			Logger.debug("概率控制不显示");
        			listener.onAdUnavailable(adInfo.type.value);
        		}
        		return;
    		}
    	}
    	
    	request.channel = adInfo.channel;
    	if (request.channel != AdChannel.Null) {
    		// A channel whose ad is not loaded, or has too many failed plays, is replaced by Null,
    		// and the dispatcher then uses its default source.
    		if (!AdChannelScheduler.managerOf(request.channel).isLoaded(adInfo.type)) {
    			Logger.debug(request.channel + " 没有 " + adInfo.type + " 广告");
    			request.channel = AdChannel.Null;
    		} else if (AdChannelScheduler.managerOf(request.channel).isRetryExhausted(adInfo.type)) {
    			Logger.debug(request.channel + " 的 " + adInfo.type + " 广告播放失败次数太多，切换为默认广告");
    			request.channel = AdChannel.Null;
    		}
    	}
    	
    	if (adInfo.type == AdDefs.AdType.AD) {

    		// The timing rules apply only when both config values are non-negative. Otherwise an
    		// AD request is neither sent nor reported.
    		if(UnityApiAbsent.first_start_time >= 0 && UnityApiAbsent.next_show_time >= 0) {
	    		//新玩家在限定时间内不弹广告
	    		if(UnityApiAbsent.firstLoginTime>0){
	    			// For new players, no interstitial is shown for first_start_time seconds after
	    			// firstLoginTime. Once that time has passed, firstLoginTime is set to 0, so
	    			// this check is skipped from then on.
	    			if(System.currentTimeMillis() - UnityApiAbsent.firstLoginTime <= UnityApiAbsent.first_start_time *1000){
	    			Logger.info("新玩家游戏时间未超过"+UnityApiAbsent.first_start_time+"秒，不弹广告");
	    			AdDispatcher.getInstance().reportEvent(2, request.position, null);
	    			return;
	    			}else{
	    			UnityApiAbsent.firstLoginTime = 0;
	    			}
	    		}
	    		// A request is only considered while the game is within evaluate_Delays seconds of
	    		// game_startTimeStamp, or while PlayLimiter refuses play. It is then sent only if
	    		// the adStartTime cooldown has passed and the user is not VIP.
	    		if((System.currentTimeMillis()- UnityApiAbsent.game_startTimeStamp < UnityApiAbsent.evaluate_Delays*1000) ||
	    				!PlayLimiter.getInstance().isPlayAllowed()){
	    			// Cooldown check: with next_show_time 30, a call within 30000 ms of
	    			// adStartTime reports event 2 and returns.
	    			if(System.currentTimeMillis()- UnityApiAbsent.adStartTime <= UnityApiAbsent.next_show_time *1000
	    					){
	    			Logger.info("插屏广告冷却中,冷却时间"+UnityApiAbsent.next_show_time);
	    			AdDispatcher.getInstance().reportEvent(2,request.position, null);
	    			}else if(!UnityApiAbsent.isVip){//非会员用户
	    	        requestAd(request);
	    			}
	    		}
    		}
    	} else if (adInfo.type == AdDefs.AdType.Video) {
            FacebookAbsent.clickVideoButton(String.valueOf(position));
            // The 1000L forces long arithmetic for the millisecond cooldown. A call inside the
            // window gets a toast and event 2 instead of a request.
            if(System.currentTimeMillis() - UnityApiAbsent.videoStartTime <= UnityApiAbsent.video_next_show_time*1000L){
        			Logger.info("视频广告冷却中,冷却时间"+UnityApiAbsent.video_next_show_time);
        			AdDispatcher.getInstance().reportEvent(2,request.position, null);
        			UnityApiAbsent.toast("please try later!");
        			}else{
        	requestVideo(request);
        			}
        } else if (!UnityApiAbsent.isVip) {
            showBanner(position, listener);
        }
    }



    public static void showBanner(int position, AdListener2 listener) {
    	
       	// Same one-second gate as the other request methods, here set before the request is built.
       	// The request always leaves the channel as Null and leaves the choice to dispatchBanner.
       	if (bannerBusy) return;
       	bannerBusy = true;
       	new Thread() {
       		@Override public void run() {
       			try {
       				Thread.sleep(1000);
       				bannerBusy = false;
       			} catch (Exception ex) {
       				Logger.logException(ex);
       			}
       		}
       	}.start();
       	

       	
       	final AdRequest request = new AdRequest();
       	request.listener = listener;
       	request.position = position;
       	request.fallback = false;
       	request.channel = AdChannel.Null;
       	
       	request.type = AdDefs.AdType.Banner;
           getHandler().postDelayed(new Runnable() {
               @Override public void run() {
               	AdDispatcher.getInstance().dispatchBanner(request);
               }
           }, 1);
       
        }
    
    
    /**
     * Sending a Message lets any thread show the toast, since the handler runs it on the main
     * looper. obj must be a String for the cast in the handler.
     */
    public static void showToast(String msg){
        Message message = new Message();
        message.what = EventShowToast;
        message.obj = msg;
        getHandler().sendMessage(message);
       }
    /**
     * Created lazily on the main looper, so every case below runs on the UI thread.
     */
    private static Handler getHandler() {
    	if (handler == null) {
    		handler = new Handler(Looper.getMainLooper()) {
    			public void handleMessage(Message message) {
    				switch (message.what) {
    				case EventLoading:
    			    	ConfigStore.progressVisible = true;
    					// Uses the activity stored by init, so showLoading must not be called
    					// before init.
    					progressDialog = new ProgressDialog(activity);
    					progressDialog.setCancelable(false);
                        progressDialog.setMessage(loadingMessage);
                        progressDialog.setCanceledOnTouchOutside(false);
    					progressDialog.show();
    					// If no matching load arrives within 20 s, EventTimeout replaces this
    					// dialog.
    					getHandler().sendEmptyMessageDelayed(EventTimeout, 20000);
                        break;
    				case EventLoaded:
    					if (progressDialog != null) {
    						progressDialog.dismiss();
    						progressDialog = null;
    					}
    			    	ConfigStore.progressVisible = false;
    					// Cancels the pending 20 s timeout and any duplicate EventLoaded still
    					// queued.
    					getHandler().removeMessages(EventTimeout);
    					getHandler().removeMessages(EventLoaded);
                        break;
    				case EventTimeout:
    					if (progressDialog != null) {
    						progressDialog.dismiss();
    					}
    					progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage(loadingMessage);
    			        progressDialog.setCancelable(false);
    			        progressDialog.setCanceledOnTouchOutside(false);
    			        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, closeButtonText, new DialogInterface.OnClickListener() {    
    			        	public void onClick(DialogInterface dialog, int which) { 
    			        		// Pressing close ends the wait at once by sending EventTimeout2,
    			        		// without waiting for the 10 s delay.
    			        		progressDialog.dismiss();
    	    					getHandler().sendEmptyMessage(EventTimeout2);    
    	    					progressDialog = null;
    			        	}    
    			        });
    			        // Runs on every dismissal, whether from the button or from EventLoaded, so
    			        // the visibility flag is cleared either way.
    			        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    	                        @Override
    	                        public void onDismiss(DialogInterface dialog) {
	    		    					getHandler().removeMessages(EventLoaded);
	    		    			    	ConfigStore.progressVisible = false;
    	                        }
    	                    });
    					progressDialog.show();
    					getHandler().sendEmptyMessageDelayed(EventTimeout2, 10000);
                        break;
    				case EventChannelOff:
    					stopAd();
                        break;
    				case EventTimeout2:
    			    	// Tells the pending channel's manager that the awaited type timed out,
    			    	// then sends EventLoaded to remove any dialog still shown.
    			    	AdChannelScheduler.managerOf(pendingSource).scheduleTimeout(pendingType);    					
    					getHandler().sendEmptyMessage(EventLoaded);
    					break;
    				case EventShowToast:
    					Toast.makeText(getActivity(), (String)message.obj, Toast.LENGTH_SHORT).show();
    					break;
    				}
    				// Called after every case, including codes not listed above.
    				super.handleMessage(message);
    			}
    		};
    	}
    	return handler;
    }
	
	/**
	 * Only hides the banner currently held by AbstractAdController. No other state here is reset,
	 * so initialized stays true.
	 */
	public static void destroy(){
		if(AbstractAdController.currentBanner!=null){
			AbstractAdController.currentBanner.hideBannerView();
		}
	}
}
