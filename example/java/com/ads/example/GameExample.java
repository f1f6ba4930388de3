/*
 * Drives the ad SDK from start to finish inside Robolectric, with one activity hosting everything
 * and a local SdkServer answering requests. The server's URL goes into the ads.server system
 * property before the SDK starts. playAGame runs init, an interstitial, a rewarded video, a
 * banner, an icon and the share prompt in a fixed order, because later steps rely on the config
 * and loads pulled in by init. After each step, run lets time pass, and report prints the view
 * tree, the latest toast and the server requests not yet printed.
 */
package com.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.a.a.core.ImageOverlay;
import com.a.a.a.a.core.ShareManager;
import com.ads.sdk.common.manager.AdManager;
import com.ads.sdk.common.manager.listener.AdListener2;
import com.ads.server.SdkServer;
import com.sdkUnity.UnityApiAbsent;
import com.sdkUnity.absent.FbShareAbsentOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Plays a game's part: starts the SDK on an activity against the server stand-in, then shows an
 * interstitial, a rewarded video, a banner, an icon ad and the share prompt, printing each result.
 * A run, not a test: `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Created at the start of playAGame and stopped at its end; report reads its received list.
	 */
	private SdkServer server;
	private Activity activity;
	/**
	 * Index into server.received of the first request report has not printed yet, so each report
	 * shows only the requests that arrived since the previous report.
	 */
	private int seen = 0;

	@Test
	public void playAGame() throws Exception {
		// Robolectric's own animation stepping never ends on the icon's endless pulse.
		ShadowView.setUseRealViewAnimations(true);
		server = new SdkServer();
		// Set before any SDK call in this run, so the value is in place whenever the SDK reads it.
		System.setProperty("ads.server", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A fixed ANDROID_ID gives the device the same id on every run.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
		UnityApiAbsent.shareCount = 1;
		// Prints the two refusals the SDK can send the game; the int is the AdDefs.AdType value (1
		// interstitial, 2 video, 3 banner).
		AdListener2 listener = new AdListener2() {
			public void onAdUnavailable(int type) {
				System.out.println("  listener: ad of type " + type + " unavailable");
			}

			public void onShowLimitReached(int type) {
				System.out.println("  listener: show limit of type " + type + " reached");
			}
		};

		step("AdManager.init(activity)");
		AdManager.init(activity);
		// init fetches the config on a background thread and applies it on the UI thread, so the
		// main looper must keep turning until the answer arrives; 1500 ms is thirty of run's 50 ms
		// rounds.
		run(1500);
		report();

		step("AdManager.showAd(1): an interstitial");
		AdManager.showAd(1, listener);
		run(300);
		report();
		step("tap the interstitial, then close it");
		// click looks these up by view tag in the activity's decor view; when no view carries the
		// tag, it taps nothing and prints false.
		click("ad");
		click("close");
		run(1200);
		report();

		step("AdManager.showAd(2): a rewarded video");
		AdManager.showAd(2, listener);
		run(300);
		report();
		click("close");
		run(300);
		report();

		step("AdManager.showAd(3): a banner");
		AdManager.showAd(3, listener);
		run(300);
		report();

		step("ImageOverlay.showIcon(\"ad_icon\", \"1\", 0, 0, 0, 0, true): size and place from the server's parameters");
		ImageOverlay.getInstance(activity).showIcon("ad_icon", "1", 0, 0, 0, 0, true);
		run(300);
		report();
		step("tap the icon: icon_click is on, so it opens the ad at its id (1)");
		click("icon");
		run(300);
		report();
		click("close");
		run(300);

		step("ShareManager.tryShare()");
		System.out.println("  tryShare: " + ShareManager.getInstance().tryShare());
		// Robolectric records a started activity's Intent instead of launching it, so the share
		// activity is built by hand from that Intent below.
		Intent share = shadowOf(activity).getNextStartedActivity();
		System.out.println("  started: " + (share == null ? "nothing" : share.getComponent().getClassName()));
		if (share != null) {
			Robolectric.buildActivity(FbShareAbsentOnline.class, share).setup();
		}
		run(300);
		System.out.println("  isSharedToday: " + ShareManager.getInstance().isSharedToday()
				+ ", tryShare again: " + ShareManager.getInstance().tryShare());
		report();
		server.stop();
	}

	private void step(String what) {
		System.out.println();
		System.out.println("== " + what);
	}

	/** Lets the main looper and the SDK's background posts run for a while. */
	private void run(long ms) throws InterruptedException {
		// Each round advances the main looper's clock by 50 ms and also sleeps 50 ms of real time,
		// so posts from background threads have time to arrive; ms rounds up to a multiple of 50
		// (120 gives three rounds: t = 0, 50, 100).
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private void click(String what) {
		View view;
		// The icon has no tag, so it is found by shape: a direct child of the content view that is
		// a ViewGroup holding exactly one child with a click listener; the last such match wins.
		if ("icon".equals(what)) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			view = null;
			for (int i = 0; i < content.getChildCount(); i++) {
				View child = content.getChildAt(i);
				if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 1
						&& ((ViewGroup) child).getChildAt(0).hasOnClickListeners()) {
					view = ((ViewGroup) child).getChildAt(0);
				}
			}
		} else {
			view = activity.getWindow().getDecorView().findViewWithTag(what);
		}
		// Prints false when nothing matched, and also when performClick found no listener to call.
		System.out.println("  click " + what + ": " + (view != null && view.performClick()));
	}

	private void report() {
		System.out.println("  views on the activity:");
		describe(activity.findViewById(android.R.id.content), "    ");
		// The latest toast stays recorded for the rest of the run, so the same text can print
		// under several later steps.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("  server received:");
		synchronized (server.received) {
			for (; seen < server.received.size(); seen++) {
				System.out.println("    " + server.received.get(seen));
			}
		}
	}

	private void describe(View view, String indent) {
		// One line per view: class name, a TextView's text in quotes, "(hidden)" for anything not
		// VISIBLE, then left,top and width x height from the last layout; children follow,
		// indented two spaces deeper.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
				+ " " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
