/*
 * Checks that neither position 1 nor position 2 shows an ad after AdManager.stopAd, and that
 * position 1 shows none when the config's enabled flag is false.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.ads.sdk.common.manager.AdManager;

import org.junit.Test;

public class StopTest extends GameTest {

	@Test
	public void stopAdStopsTheAds() throws Exception {
		start();
		AdManager.stopAd();
		AdManager.showAd(1, this);
		AdManager.showAd(2, this);
		idle();
		assertNull(shownAd());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void aConfigThatIsNotEnabledShowsNoAds() throws Exception {
		config("enabled", false);
		start();
		AdManager.showAd(1, this);
		idle();
		assertNull(shownAd());
	}
}
