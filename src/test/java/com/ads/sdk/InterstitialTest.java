package com.ads.sdk;

import static org.junit.Assert.*;

import com.ads.sdk.common.manager.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshSandboxRunner.class)
public class InterstitialTest {
	private Harness game;

	@After
	public void stopServer() {
		if (game != null) game.server.stop();
	}

	@Test
	public void showsTheConfiguredChannelsInterstitialAndReportsIt() throws Exception {
		game = new Harness().start();
		AdManager.showAd(1, game);
		Harness.idle();
		assertNotNull(game.find("ad"));
		game.find("ad").performClick();
		game.find("close").performClick();
		assertNull(game.find("ad"));
		game.waitForRequest("/ad/show", "completion");
		game.waitForRequest("/ad/event", "\"event_type\":5");
	}
}
