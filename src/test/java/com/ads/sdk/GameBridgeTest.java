/*
 * Drives the SDK through the game-facing UnityApiAbsent calls and checks the ad, toast and alert
 * each one produces.
 */
package com.ads.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.ads.sdk.common.manager.AdManager;
import com.sdkUnity.UnityApiAbsent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameBridgeTest extends GameTest {

	@Test
	public void theGamesCallsShowAdsToastsAndAlerts() throws Exception {
		start();
		UnityApiAbsent.showAd(1);
		idle();
		assertEquals("unity AD AD", shownAd());
		closeAd();
		// Real time passes before the second show, as in the other tests that show twice.
		Thread.sleep(1500);
		UnityApiAbsent.showAd(activity, "1");
		idle();
		assertEquals("unity AD AD", shownAd());
		UnityApiAbsent.toast("level up");
		idle();
		assertEquals("level up", ShadowToast.getTextOfLatestToast());
		AdManager.showToast("saved");
		idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// The alert is posted to the UI thread, so idle must run before the dialog exists.
		UnityApiAbsent.showAlertDialog("no image");
		idle();
		assertEquals("no image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
