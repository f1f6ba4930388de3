/*
 * Performs one blocking JSON POST with 10-second connect and read timeouts and returns the body
 * decoded as UTF-8, so callers must run it off the UI thread.
 */
package com.ads.sdk.core.internal.util;

import com.ads.sdk.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * POSTs data and returns the answer's body; "" on any failure.
	 */
	public static String send(String url, String data) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logger.warn("send failed: " + url + " " + e);
			// Callers get the same empty result for a refused answer as for a network error, so
			// they cannot tell the two apart.
			return "";
		} finally {
			if (connection != null) {
				// Runs on every path, including the early returns and the exception path.
				connection.disconnect();
			}
		}
	}
}
