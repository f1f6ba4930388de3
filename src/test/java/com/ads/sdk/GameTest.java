package com.ads.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.a.a.core.AdDispatcher;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.common.manager.listener.AdListener2;
import com.ads.server.SdkServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part: the server stand-in, an activity, and the SDK started on it as a game
 * starts it. Each test runs in a fresh sandbox, so the SDK's state starts anew.
 */
@RunWith(FreshSandboxRunner.class)
public abstract class GameTest implements AdListener2 {
	protected SdkServer server;
	protected Activity activity;
	/** What the SDK told the game through AdListener2. */
	protected final List<String> answers = new ArrayList<String>();

	@Before
	public void setUpGame() throws Exception {
		ShadowView.setUseRealViewAnimations(true);
		server = new SdkServer();
		// Set before the activity and SDK start, because every URL is built from this property.
		System.setProperty("ads.server", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** AdManager.init, then waits for the config and lets the loads finish. */
	protected void start() throws Exception {
		AdManager.init(activity);
		// Ten seconds for the config; Robolectric's main looper only runs when idled, so each pass
		// idles it.
		long end = System.nanoTime() + 10000000000L;
		// An empty config list means the config has not been applied yet.
		while (AdDispatcher.getInstance().getAdConfigs().isEmpty()) {
			if (System.nanoTime() > end) fail("no config");
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** Changes the config that the server will answer: key "params.x", "channels.AD" or a top key. */
	protected void config(String key, Object value) throws Exception {
		// Takes effect only for requests made afterwards, so call it before start().
		JSONObject config = new JSONObject(server.config);
		if (key.contains(".")) {
			String[] parts = key.split("\\.");
			// A string starting with "[" becomes a JSON array, e.g. "[\"unity\"]"; keys need
			// exactly one dot and an existing parent object.
			config.getJSONObject(parts[0]).put(parts[1], value instanceof String && ((String) value).startsWith("[")
					? new JSONArray((String) value) : value);
		} else {
			config.put(key, value);
		}
		server.config = config.toString();
	}

	/**
	 * Appends one rule to the config's "positions" array, which must already exist.
	 */
	protected void position(int position, String type, String channel, int probability, int maxShowCount) throws Exception {
		JSONObject config = new JSONObject(server.config);
		config.getJSONArray("positions").put(new JSONObject().put("position", position).put("type", type)
				.put("channel", channel).put("probability", probability).put("max_show_count", maxShowCount));
		server.config = config.toString();
	}

	/** Runs the main looper's work that is due within 10 ms. */
	protected static void idle() {
		idleFor(10);
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the server to get a request on path whose body contains text. */
	protected String waitForRequest(String path, String text) throws Exception {
		// 15 s limit; on failure the message lists every request received.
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

	protected String request(String path, String text) {
		// Iteration holds the list's lock, as requests may arrive while it runs.
		synchronized (server.received) {
			for (String r : server.received) {
				// Entries start with the path and a space, so "/ad" never matches "/ad/error".
				if (r.startsWith(path + " ") && r.contains(text)) return r;
			}
		}
		return null;
	}

	protected View find(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** The ad network's shown ad, or null. */
	protected String shownAd() {
		View ad = find("ad");
		// The ad's first child is a TextView naming it, e.g. "unity AD AD".
		return ad == null ? null : String.valueOf(((android.widget.TextView) ((ViewGroup) ad).getChildAt(0)).getText());
	}

	protected void closeAd() {
		// Throws NullPointerException when no close view is shown.
		find("close").performClick();
		idle();
	}

	/** The layouts on the activity that hold images: the icon and image ads. */
	protected List<ViewGroup> imageLayouts() {
		List<ViewGroup> found = new ArrayList<ViewGroup>();
		// Only direct children of the content view count, and only those whose first child is an
		// ImageView.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
					&& ((ViewGroup) child).getChildAt(0) instanceof ImageView) {
				found.add((ViewGroup) child);
			}
		}
		return found;
	}

	/** Index of the SDK's first log line containing text, -1 when none. */
	protected static int logIndex(String text) {
		// Only the "AdsSdk" tag is searched.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdsSdk");
		for (int i = 0; i < logs.size(); i++) {
			if (logs.get(i).msg.contains(text)) return i;
		}
		return -1;
	}

	/**
	 * Callbacks are kept in order, so tests compare the whole list, e.g. "[unavailable 1]".
	 */
	public void onAdUnavailable(int type) {
		answers.add("unavailable " + type);
	}

	public void onShowLimitReached(int type) {
		answers.add("limit " + type);
	}
}
