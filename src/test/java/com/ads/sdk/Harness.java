package com.ads.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.a.a.a.a.core.AdDispatcher;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.common.manager.listener.AdListener2;
import com.ads.server.SdkServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part: the server stand-in, an activity, and the SDK started on it.
 */
public class Harness implements AdListener2 {
	public final SdkServer server;
	public final Activity activity;
	public final List<String> answers = new ArrayList<String>();

	public Harness() throws Exception {
		server = new SdkServer();
		System.setProperty("ads.server", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	/** AdManager.init, then waits for the config and lets the loads finish. */
	public Harness start() throws Exception {
		AdManager.init(activity);
		long end = System.nanoTime() + 10000000000L;
		while (AdDispatcher.getInstance().getAdConfigs().isEmpty()) {
			if (System.nanoTime() > end) fail("no config");
			idle();
			Thread.sleep(20);
		}
		idle();
		return this;
	}

	/** Runs the main looper's work that is due within 10 ms. */
	public static void idle() {
		idleFor(10);
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the server to get a request on path whose body contains text. */
	public String waitForRequest(String path, String text) throws Exception {
		long end = System.nanoTime() + 15000000000L;
		while (System.nanoTime() < end) {
			idle();
			String found = request(path, text);
			if (found != null) return found;
			Thread.sleep(20);
		}
		fail("no request " + path + " with " + text + " in " + server.received);
		return null;
	}

	public String request(String path, String text) {
		synchronized (server.received) {
			for (String r : server.received) {
				if (r.startsWith(path + " ") && r.contains(text)) return r;
			}
		}
		return null;
	}

	public View find(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	public void onAdUnavailable(int type) {
		answers.add("unavailable " + type);
	}

	public void onShowLimitReached(int type) {
		answers.add("limit " + type);
	}
}
