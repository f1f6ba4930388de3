/*
 * Posts JSON events on a new thread per call, building each body with RequestBuilder and the
 * Context the singleton was first created with.
 */
package com.ads.sdk.core.internal.upload;

import android.content.Context;

import com.ads.sdk.core.internal.util.HttpUtil;
import com.ads.sdk.core.internal.util.RequestBuilder;

import org.json.JSONObject;

/**
 * Posts built requests on background threads.
 */
public class LogUploader {
	private static LogUploader instance = null;
	private Context context;

	private LogUploader(Context context) {
		this.context = context;
	}

	public static LogUploader getInstance(Context context) {
		if (instance == null) {
			// Once the instance exists, the Context passed in later calls is ignored.
			instance = new LogUploader(context);
		}
		return instance;
	}

	public void upload(final String url, JSONObject json) {
		final String data = RequestBuilder.buildRequest(json, context);
		new Thread() {
			public void run() {
				// The answer is discarded, so a failed post leaves nothing behind but HttpUtil's
				// own warning.
				HttpUtil.send(url, data);
			}
		}.start();
	}
}
