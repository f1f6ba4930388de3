/*
 * Shows the video at position 2 to its end, then checks that video_next_show_time of 60 blocks a
 * second showing: nothing shows, a try-later toast appears and an event of type 2 is posted.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.ads.sdk.common.manager.AdManager;
import com.sdkUnity.UnityApiAbsent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends GameTest {

	@Test
	public void playsTheVideoToItsEndThenAsksToTryLaterDuringTheCooldown() throws Exception {
		UnityApiAbsent.video_next_show_time = 60;
		start();
		AdManager.showAd(2, this);
		idle();
		assertEquals("vungle Video Video", shownAd());
		closeAd();
		waitForRequest("/ad/show", "\"type\":\"skip\",\"ad_type\":\"video\",\"ad_name\":\"vungle\"");
		AdManager.showAd(2, this);
		idle();
		assertNull(shownAd());
		assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
		waitForRequest("/ad/event", "{\"event_type\":2,\"position\":\"2\"}");
		// Each showAd(2) call must log one clickVideoButton under the FacebookEvents tag, so there
		// are two in all.
		int clicks = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookEvents")) {
			if (item.msg.equals("clickVideoButton [2]")) clicks++;
		}
		assertEquals(2, clicks);
	}
}
