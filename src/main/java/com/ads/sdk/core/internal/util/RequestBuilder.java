/*
 * Builds the JSON text sent to the server, with the caller's payload nested under "data" beside
 * the app's package name and the SDK's version fields.
 */
package com.ads.sdk.core.internal.util;

import android.content.Context;

import com.ads.sdk.core.Logger;
import com.ads.sdk.common.manager.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a payload with the app's package name and the SDK version.
 */
public class RequestBuilder {

	public static String buildRequest(JSONObject payload, Context context) {
		JSONObject request = new JSONObject();
		try {
			request.put("package", context.getPackageName());
			request.put("sdk_version", AdManager.sdkVersion);
			request.put("sdk_sub_version", AdManager.sdkSubVersion);
			request.put("data", payload);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return request.toString();
	}

	public static String buildErrorRequest(JSONObject payload, Context context) {
		return buildRequest(payload, context);
	}
}
