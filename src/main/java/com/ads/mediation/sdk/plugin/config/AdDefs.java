package com.ads.mediation.sdk.plugin.config;

import java.util.ArrayList;

/**
 * One ad type's configuration: its channels in configured order.
 */
public class AdDefs {
	/**
	 * The values 1 to 3 are the type ints passed to AdListener2.
	 */
	public enum AdType {
		Null(0),
		AD(1),
		Video(2),
		Banner(3);

		public final int value;

		AdType(int value) {
			this.value = value;
		}

		/**
		 * Takes a type's value plus one, as the timeout messages carry it; no match gives Null.
		 */
		public static AdType Parse(int value) {
			// For example, Parse(2) gives AD and Parse(4) gives Banner, while Parse(0) and
			// Parse(5) give Null.
			for (AdType type : values()) {
				if (type.value + 1 == value) {
					return type;
				}
			}
			return Null;
		}
	}

	/**
	 * Config order; dispatch tries the channels in this order.
	 */
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

	public ArrayList<ChannelItem> getChannelItems() {
		return channelItems;
	}
}
