/*
 * Logs msg at info level when ok is true, otherwise as a warning.
 */
package com.mediation.ad.sdk.ads.log;

import com.ads.sdk.core.Logger;

public class StatusLog {

	public static void log(String msg, boolean ok) {
		if (ok) {
			Logger.info(msg);
		} else {
			Logger.warn(msg);
		}
	}
}
