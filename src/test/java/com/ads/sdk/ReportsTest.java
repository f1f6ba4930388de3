/*
 * Checks that every reporter reaches its server path while online and sends nothing offline, and
 * that play time reports the first interval and then the mean.
 */
package com.ads.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.a.a.a.a.stats.AdEventRecord;
import com.a.a.a.a.stats.AdEventSender;
import com.a.a.a.a.stats.AdStatsReporter;
import com.mediation.ad.sdk.ads.record.StatsRecord;
import com.mediation.ad.sdk.ads.record.StatsReporter;
import com.sdkUnity.UnityApiAbsent;

import org.junit.Test;

public class ReportsTest extends GameTest {

	/**
	 * One call to each reporter, tagged with name so online and offline requests can be told
	 * apart.
	 */
	private void reportAll(String name) {
		AdStatsReporter.reportShow("full", name);
		AdStatsReporter.reportClick("full", name);
		AdStatsReporter.reportSkip("video", name);
		AdStatsReporter.reportCompletion("full", name);
		AdStatsReporter.reportPlayTime("7", "video", name);
		AdStatsReporter.reportConnect();
		StatsRecord record = new StatsRecord();
		record.setEventType(4);
		record.setPlatform(name);
		StatsReporter.report(activity, record);
		AdEventRecord event = new AdEventRecord();
		event.setEventType(8);
		event.setAdName(name);
		AdEventSender.send(event);
	}

	@Test
	public void everyReporterReachesTheServerAndNoneSendsWhileOffline() throws Exception {
		start();
		reportAll("online");
		for (String type : new String[] {"show", "click", "skip", "completion"}) {
			waitForRequest("/ad/show", "\"type\":\"" + type + "\"");
		}
		waitForRequest("/ad/playtime", "\"ad_name\":\"online\"");
		waitForRequest("/stats", "\"platform\":\"online\"");
		waitForRequest("/ad/event", "\"ad_name\":\"online\"");
		// 300 ms lets late requests arrive before the count is taken.
		Thread.sleep(300);
		int before = server.received.size();

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means offline for NetworkChecker.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		reportAll("offline");
		Thread.sleep(500);
		assertEquals(before, server.received.size());
	}

	@Test
	public void playTimeSendsTheFirstIntervalFromGameStartThenTheMean() throws Exception {
		start();
		// Game start moved 90 s back.
		UnityApiAbsent.game_startTimeStamp = System.currentTimeMillis() - 90000;
		AdStatsReporter.reportPlayTime("1", "full", "unity");
		waitForRequest("/ad/playtime", "\"ad_index\":1,\"average_time\":90");
		AdStatsReporter.reportPlayTime("1", "full", "unity");
		// Two ads over the same 90 s give a mean of 90 / 2 = 45.
		waitForRequest("/ad/playtime", "\"ad_index\":2,\"average_time\":45");
	}
}
