/*
 * Checks small lookups: how AdErrorReporter turns UnityAdsError values into integer codes, how
 * AdChannel parses names with AdChannel.Null for an unknown one, which manager singleton a channel
 * returns, and how AdType.Parse treats values near Banner's.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.a.a.a.a.core.AdErrorReporter;
import com.ads.controller.AdChannel;
import com.ads.controller.DefaultManager;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.controller.sprinkle.SprinkleManager;
import com.unity3d.ads.UnityAds.UnityAdsError;

import org.junit.Test;

public class SmallCallsTest extends GameTest {

	@Test
	public void errorCodesChannelNamesManagersAndTypes() {
		AdErrorReporter reporter = AdErrorReporter.getInstance();
		// The expected codes 0, 5 and 9 equal the positions of these constants in the
		// UnityAdsError enum, so the mapping is checked against declaration order.
		assertEquals(0, reporter.toErrorCode(UnityAdsError.NOT_INITIALIZED));
		assertEquals(5, reporter.toErrorCode(UnityAdsError.AD_BLOCKER_DETECTED));
		assertEquals(9, reporter.toErrorCode(UnityAdsError.INTERNAL_ERROR));
		// "AdMob" differs in case from the constant admob, so the parse must not depend on exact
		// case.
		assertEquals(AdChannel.admob, AdChannel.ParseType("AdMob"));
		assertEquals(AdChannel.Null, AdChannel.ParseType("nowhere"));
		assertSame(SprinkleManager.getInstance(), AdChannel.sprinkle.Manager());
		// mopub is expected to give the shared DefaultManager, not a manager of its own.
		assertSame(DefaultManager.getInstance(), AdChannel.mopub.Manager());
		// One above Banner.value parses to Banner, while two above parses to Null.
		assertEquals(AdType.Banner, AdType.Parse(AdType.Banner.value + 1));
		assertEquals(AdType.Null, AdType.Parse(AdType.Banner.value + 2));
	}
}
