/*
 * Starts the SDK through GameTest's helpers and checks the results: the order in which channels
 * load for each ad type, which managers end up loaded, Facebook's initialization and the /connect
 * request. Order checks compare positions that logIndex finds in the log, where a lower index
 * means an earlier entry. Other tests cover staged loading set through UnityApiAbsent's init
 * amount and delay fields, a channel list with unknown and repeated names, and a config answer
 * that cannot be read.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.controller.admob.AdmobManager;
import com.ads.mediation.sdk.plugin.controller.facebook.FacebookManager;
import com.ads.mediation.sdk.plugin.controller.unity.UnityManager;
import com.ads.mediation.sdk.plugin.controller.vungle.VungleManager;
import com.ads.sdk.common.manager.AdManager;
import com.sdkUnity.UnityApiAbsent;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void initLoadsTheChannelsInConfiguredOrderInitializesFacebookAndReportsTheConnection() throws Exception {
		start();
		int unityAd = logIndex("unity > AD"), admobAd = logIndex("admob > AD");
		int vungleVideo = logIndex("vungle > Video"), unityVideo = logIndex("unity > Video");
		// unityAd >= 0 checks that the unity AD load was logged at all. The expected order is
		// unity before admob for AD, and vungle before unity for Video.
		assertTrue(unityAd >= 0 && unityAd < admobAd);
		assertTrue(unityAd < vungleVideo && vungleVideo < unityVideo);
		assertTrue(unityAd < logIndex("facebook > Banner"));
		assertTrue(UnityManager.getInstance().isLoaded(AdType.AD) && AdmobManager.getInstance().isLoaded(AdType.AD));
		assertTrue(VungleManager.getInstance().isLoaded(AdType.Video) && UnityManager.getInstance().isLoaded(AdType.Video));
		assertTrue(FacebookManager.getInstance().isLoaded(AdType.Banner));
		assertTrue(FacebookManager.getInstance().initialized);
		waitForRequest("/connect", "com.ads.sdk");
	}

	@Test
	public void theChannelAfterTheInitAmountLoadsAfterTheInitDelay() throws Exception {
		// With an amount of 1 and a delay of 30 for both AD and Video, only the first channel of
		// each type loads at start. adStartTime is set to now so that the delay counts from this
		// test; idleFor(30000) then lets the 30 pass, after which admob and the unity video must
		// be loaded.
		UnityApiAbsent.ad_init_amount = 1;
		UnityApiAbsent.ad_init_delay = 30;
		UnityApiAbsent.video_init_amount = 1;
		UnityApiAbsent.video_init_delay = 30;
		UnityApiAbsent.adStartTime = System.currentTimeMillis();
		start();
		assertTrue(UnityManager.getInstance().isLoaded(AdType.AD) && VungleManager.getInstance().isLoaded(AdType.Video));
		assertFalse(AdmobManager.getInstance().isLoaded(AdType.AD));
		assertFalse(UnityManager.getInstance().isLoaded(AdType.Video));
		idleFor(30000);
		assertTrue(AdmobManager.getInstance().isLoaded(AdType.AD) && UnityManager.getInstance().isLoaded(AdType.Video));
	}

	@Test
	public void unknownRepeatedAndAdapterlessChannelsDoNotStopTheQueue() throws Exception {
		// The list holds an unknown name, two channels the test name calls adapterless, and unity
		// twice before admob. admob still loading shows that the queue got past each of them.
		config("channels.AD", "[\"bogus\", \"applovin\", \"mintegral\", \"unity\", \"unity\", \"admob\"]");
		start();
		assertTrue(UnityManager.getInstance().isLoaded(AdType.AD) && AdmobManager.getInstance().isLoaded(AdType.AD));
	}

	@Test
	public void anUnreadableConfigLoadsNothing() throws Exception {
		// HTML in place of the JSON config.
		server.config = "<html>maintenance</html>";
		AdManager.init(activity);
		waitForRequest("/config", "com.ads.sdk");
		Thread.sleep(200);
		idle();
		assertFalse(UnityManager.getInstance().isLoaded(AdType.AD));
		// After the unreadable config, no /stats request is expected either.
		assertNull(request("/stats", ""));
	}
}
