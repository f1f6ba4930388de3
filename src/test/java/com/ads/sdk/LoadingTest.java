/*
 * Tests the loading dialog shown when nothing is loaded yet: it gives way to the ad once a load
 * lands, or, with no fill, offers a close button after a timeout and counts each failed wait until
 * the channel is exhausted.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.adnetwork.AdNetwork;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.controller.unity.UnityManager;
import com.ads.sdk.common.manager.AdManager;
import com.sdkUnity.UnityApiAbsent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import static org.robolectric.Shadows.shadowOf;

public class LoadingTest extends GameTest {

	@Test
	public void aShowWhileNothingIsLoadedWaitsBehindLoadingThenShowsTheAd() throws Exception {
		// A 30 s init delay counted from now, so nothing is loaded when the show is asked for.
		UnityApiAbsent.ad_init_delay = 30;
		UnityApiAbsent.adStartTime = System.currentTimeMillis();
		start();
		assertFalse(UnityManager.getInstance().isLoaded(AdType.AD));
		AdManager.showAd(1, this);
		idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", ((ShadowProgressDialog) shadowOf(loading)).getMessage());
		// The dialog was made but is already closed, and the ad shows.
		assertFalse(loading.isShowing());
		assertEquals("unity AD AD", shownAd());
	}

	@Test
	public void theWaitFailsAfterItsTimeoutsAndThreeFailuresExhaustTheChannel() throws Exception {
		config("channels.AD", "[\"unity\"]");
		AdNetwork.get("unity").setNoFill(true);
		start();
		// The load at start failed once.
		assertEquals(1, UnityManager.getInstance().getAdState(AdType.AD).failCount);
		AdManager.showAd(1, this);
		idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		idleFor(20000);
		// After 20 s a second dialog, with a close button, replaces the first.
		ProgressDialog withClose = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertNotSame(loading, withClose);
		withClose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(withClose.isShowing());
		// Closing it counts a second failure.
		assertEquals(2, UnityManager.getInstance().getAdState(AdType.AD).failCount);

		Thread.sleep(1500);
		AdManager.showAd(1, this);
		idle();
		idleFor(30000);
		// After 30 s more the wait ends by itself, the third failure exhausts the channel and the
		// dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(UnityManager.getInstance().isRetryExhausted(AdType.AD));
		Thread.sleep(1500);
		AdManager.showAd(1, this);
		idle();
		// The only unavailable answer comes from the show after exhaustion.
		assertEquals("[unavailable 1]", answers.toString());
		assertNull(shownAd());
	}
}
