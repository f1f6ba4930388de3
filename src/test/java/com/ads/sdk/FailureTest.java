/*
 * Tests failure paths: a failed load is reported and the next configured channel loads, an error
 * report is resent until the server answers status 1, and a video load with no answer times out.
 * Each uses the harness's server and looper control.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.a.a.a.a.core.AdErrorReporter;
import com.adnetwork.AdNetwork;
import com.ads.mediation.sdk.plugin.config.AdDefs.AdType;
import com.ads.mediation.sdk.plugin.controller.admob.AdmobManager;
import com.ads.mediation.sdk.plugin.controller.sprinkle.SprinkleManager;
import com.ads.mediation.sdk.plugin.controller.unity.UnityManager;
import com.ads.controller.AbstractAdController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FailureTest extends GameTest {

	@Test
	public void aFailedLoadIsReportedAndTheNextChannelLoads() throws Exception {
		AdNetwork.get("unity").setNoFill(true);
		AdNetwork.get("admob").setNoFill(true);
		config("channels.AD", "[\"unity\", \"admob\", \"vungle\"]");
		start();
		// Unity's report is matched as a whole object; admob's body is checked only up to its
		// extra ad id field.
		waitForRequest("/ad/error", "{\"plat_type\":\"unity\",\"ad_type\":\"full\",\"error_code\":3}");
		waitForRequest("/ad/error", "\"plat_type\":\"admob\",\"ad_type\":\"full\",\"error_code\":3,\"admob_ad_id\"");
		// Unity failed once; with admob also empty, vungle, third in the list, is the one left
		// loaded.
		assertEquals(1, UnityManager.getInstance().getAdState(AdType.AD).failCount);
		assertFalse(AdmobManager.getInstance().isLoaded(AdType.AD));
		assertTrue(com.ads.mediation.sdk.plugin.controller.vungle.VungleManager.getInstance().isLoaded(AdType.AD));
	}

	@Test
	public void anErrorIsSentAgainAfterTenSecondsUnlessTheAnswerIsStatusOne() throws Exception {
		start();
		AdErrorReporter.getInstance().reportError("unity", "full", 3);
		waitForRequest("/ad/error", "\"error_code\":3");
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		// A second server on a free loopback port; pointing ads.server at it sends only later
		// requests there.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				got.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("{}".getBytes("UTF-8"));
				exchange.close();
			}
		});
		other.start();
		System.setProperty("ads.server", "http://" + other.getAddress().getHostString() + ":" + other.getAddress().getPort());
		AdErrorReporter.getInstance().reportError("admob", "video", 7);
		// 11.5 s covers one resend after ten seconds; the second server answers {} with no status
		// 1, so the same body goes out twice.
		Thread.sleep(11500);
		other.stop(0);
		assertEquals(2, got.size());
		assertTrue(got.get(0).contains("\"package\""));
		assertEquals(got.get(0), got.get(1));
		// Only the first error, sent before the switch, reached the harness's server.
		int toStandIn = 0;
		for (String r : server.received) {
			if (r.startsWith("/ad/error")) toStandIn++;
		}
		assertEquals(1, toStandIn);
	}

	@Test
	public void aVideoLoadThatNeverAnswersTimesOutAfterThirtySeconds() throws Exception {
		start();
		AbstractAdController.AdState state = SprinkleManager.getInstance().getAdState(AdType.Video);
		SprinkleManager.getInstance().startVideoTimeout();
		// At 29 s the load is still pending; 1.1 s more passes the 30 s mark, and the timeout
		// marks init done but failed and stops loading.
		idleFor(29000);
		assertTrue(state.loading && !state.initDone);
		idleFor(1100);
		assertTrue(state.timedOut && state.initDone && !state.initSuccess && !state.loading);
	}
}
