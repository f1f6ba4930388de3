/*
 * Tests interstitial shows: the configured channel shows and reports click and completion, a
 * cooldown blocks a quick repeat, position rules decide whether a show happens, and a channel that
 * is not loaded or is exhausted is replaced.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.controller.unity.UnityManager;
import com.ads.sdk.common.manager.AdManager;
import com.adnetwork.AdNetwork;
import com.sdkUnity.UnityApiAbsent;

import org.junit.Test;

public class InterstitialTest extends GameTest {

	@Test
	public void showsTheConfiguredChannelReportsItAndShowsAgainAfterTheCooldown() throws Exception {
		// A 2 s cooldown between shows.
		UnityApiAbsent.next_show_time = 2;
		start();
		AdManager.showAd(1, this);
		idle();
		assertEquals("unity AD AD", shownAd());
		find("ad").performClick();
		waitForRequest("/ad/show", "\"type\":\"click\"");
		closeAd();
		assertNull(shownAd());
		waitForRequest("/ad/show", "\"type\":\"completion\"");
		// Closing the ad also reports event 6 for the channel.
		waitForRequest("/ad/event", "\"event_type\":6,\"ad_name\":\"unity\"");
		AdManager.showAd(1, this);
		idle();
		assertNull(shownAd());
		// A show blocked by the cooldown reports event 2.
		waitForRequest("/ad/event", "{\"event_type\":2,\"position\":\"1\"}");
		// 2.1 s passes the 2 s cooldown, so the next show goes through.
		Thread.sleep(2100);
		AdManager.showAd(1, this);
		idle();
		assertEquals("unity AD AD", shownAd());
	}

	@Test
	public void theRulesOfAPositionDecideWhetherItShows() throws Exception {
		position(4, "AD", "unity", 0, 0);
		// Position 4 has probability 0; position 5 has probability 1000 and at most one show.
		position(5, "AD", "unity", 1000, 1);
		config("params.play_limit", "off");
		UnityApiAbsent.evaluate_Delays = 3600;
		start();
		AdManager.showAd(99, this);
		waitForRequest("/ad/event", "{\"event_type\":1,\"position\":\"99\"}");
		AdManager.showAd(4, this);
		// One answer for the unconfigured position 99, one for position 4 with probability 0.
		assertEquals("[unavailable 1, unavailable 1]", answers.toString());

		// A 60 s first-start wait with login just now blocks the show and reports event 2.
		UnityApiAbsent.first_start_time = 60;
		UnityApiAbsent.firstLoginTime = System.currentTimeMillis();
		AdManager.showAd(1, this);
		waitForRequest("/ad/event", "{\"event_type\":2,\"position\":\"1\"}");
		UnityApiAbsent.firstLoginTime = 0;
		// A VIP player gets no ad.
		UnityApiAbsent.isVip = true;
		AdManager.showAd(1, this);
		idle();
		assertNull(shownAd());
		UnityApiAbsent.isVip = false;

		AdManager.showAd(5, this);
		idle();
		assertEquals("unity AD AD", shownAd());
		closeAd();
		Thread.sleep(1500);
		AdManager.showAd(5, this);
		// The third answer: position 5 has used its single show.
		assertEquals("limit 1", answers.get(2));

		UnityApiAbsent.evaluate_Delays = 0;
		AdManager.showAd(1, this);
		idle();
		assertNull(shownAd());
	}

	@Test
	public void aChannelThatIsNotLoadedOrIsExhaustedIsReplacedByALoadedOne() throws Exception {
		AdNetwork.get("unity").setNoFill(true);
		start();
		AdManager.showAd(1, this);
		idle();
		assertEquals("admob AD AD", shownAd());
		closeAd();
		AdNetwork.get("unity").setNoFill(false);
		UnityManager.getInstance().loadInterstitial();
		idle();
		assertTrue(UnityManager.getInstance().isLoaded(AdType.AD));
		// Three failures mark unity as exhausted even though it is loaded, so admob shows instead.
		UnityManager.getInstance().getAdState(AdType.AD).failCount = 3;
		Thread.sleep(1500);
		AdManager.showAd(1, this);
		idle();
		assertEquals("admob AD AD", shownAd());
	}
}
