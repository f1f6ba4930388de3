package com.a.a.a.a.stats;

/**
 * One ad event (load, show, click, close, failure, refusal) for the ad-event URL.
 */
public class AdEventRecord {
	/**
	 * Package-private, so AdEventSender reads the fields directly. Unset fields stay null.
	 */
	int eventType;
	String adName;
	String adType;
	String position;
	String packageName;

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
