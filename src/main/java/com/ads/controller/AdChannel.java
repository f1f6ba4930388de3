/*
 * Lists the ad networks, each with a lowercase name string, and maps each network to its
 * controller singleton. ParseType turns a string into a constant and falls back to Null. Manager
 * picks the controller, and networks without a dedicated case get DefaultManager.
 */
package com.ads.controller;

import com.ads.mediation.sdk.plugin.controller.admob.AdmobManager;
import com.ads.mediation.sdk.plugin.controller.facebook.FacebookManager;
import com.ads.mediation.sdk.plugin.controller.sprinkle.SprinkleManager;
import com.ads.mediation.sdk.plugin.controller.unity.UnityManager;
import com.ads.mediation.sdk.plugin.controller.vungle.VungleManager;

import java.util.Locale;

public enum AdChannel {
	Null(""),
	vungle("vungle"),
	unity("unity"),
	sprinkle("sprinkle"),
	facebook("facebook"),
	admob("admob"),
	applovin("applovin"),
    mintegral("mintegral"),
	adcolony("adcolony"),
	mopub("mopub");

	
	/**
	 * Lowercase network name returned by GetName; the scheduler compares it against configured
	 * channel names.
	 */
	private String _name = "";
	
	AdChannel(String name) {
		this._name = name;
	}

    /**
     * 获取广告渠道管理对象
     */
    public AbstractAdController Manager() {
		// Null, applovin, mintegral, adcolony and mopub have no case here, so they all resolve to
		// DefaultManager.
		switch (this) {
		case facebook:
			return FacebookManager.getInstance();
		case admob:
			return AdmobManager.getInstance();
		case vungle:
			return VungleManager.getInstance();
        case unity:
		    return UnityManager.getInstance();
		case sprinkle:
		    return SprinkleManager.getInstance();
		default:
			return DefaultManager.getInstance();
		}
	}
	
	public String GetName(){
		return _name;
	}

    /**
     * 字符串转广告渠道
     */
	public static AdChannel ParseType(String channelName){
		AdChannel adChannel = AdChannel.Null;
		try {
			// Lowercasing matches the lowercase constants, so "Unity" becomes unity. An unknown
			// name or null input throws, the exception is caught, and Null is returned.
			adChannel = AdChannel.valueOf(channelName.toLowerCase(Locale.getDefault()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adChannel;
	}

	public void OnlineChannelTypeFail(){
		System.out.print("no no no n on o ");
	}

	public void OnlineChannelTypeInit(){
		int toTestSonar = 0;
		for(int i = 0;i<205;i++){
			toTestSonar = toTestSonar + i;
		}
		System.out.println(toTestSonar);
	}

	public void OnlineChannelTypeError(){
		for(int i= 0;i<60;i++){
			System.out.print("test");
		}
	}
}
