/*
 * Tests sharing: tryShare opens the share screen and logs the click, is refused again on the same
 * day, waits for the share delay and stops at the share count.
 */
package com.ads.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.a.a.a.a.core.ShareManager;
import com.sdkUnity.UnityApiAbsent;
import com.sdkUnity.absent.FbShareAbsentOnline;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends GameTest {

	@Test
	public void tryShareOpensTheShareScreenLogsTheClickAndNotAgainWithinADay() throws Exception {
		UnityApiAbsent.shareCount = 5;
		// Refused before the SDK is started.
		assertFalse(ShareManager.getInstance().tryShare());
		start();
		assertTrue(ShareManager.getInstance().tryShare());
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(FbShareAbsentOnline.class.getName(), share.getComponent().getClassName());
		// The share click is logged with share_type 0.
		waitForRequest("/share/log", "{\"share_type\":0}");
		// Opening the share screen marks today as shared, so the next try is refused.
		Robolectric.buildActivity(FbShareAbsentOnline.class, share).setup();
		assertTrue(ShareManager.getInstance().isSharedToday());
		assertFalse(ShareManager.getInstance().tryShare());
	}

	@Test
	public void sharesWaitForTheShareDelayAndStopAtTheShareCount() throws Exception {
		start();
		long now = System.currentTimeMillis();
		// Last share 30 s ago, last success 25 h ago, so today does not count as shared.
		activity.getSharedPreferences("isSharedToday", 0).edit().putLong("sharetime", now - 30000)
				.putLong("share_suctime", now - 25 * 3600 * 1000L).commit();
		assertFalse(ShareManager.getInstance().isSharedToday());
		UnityApiAbsent.shareCount = 1;
		UnityApiAbsent.shareDelays = 60;
		// 30 s since the last share is less than the 60 s delay; with 20 s it passes, and a share
		// count of 1 then refuses the next.
		assertFalse(ShareManager.getInstance().tryShare());
		UnityApiAbsent.shareDelays = 20;
		assertTrue(ShareManager.getInstance().tryShare());
		assertFalse(ShareManager.getInstance().tryShare());
	}
}
