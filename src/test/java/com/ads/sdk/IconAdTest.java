/*
 * Tests the icon ad: sizing and placement from the server's screen and icon sizes, the pulse
 * animation, a tap opening its ad, and touch hit-testing when icon clicks are off.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.a.a.a.a.core.ImageOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IconAdTest extends GameTest {

	@Test
	public void theIconIsPlacedFromTheServersParametersPulsesAndATapOpensItsAd() throws Exception {
		start();
		ImageOverlay overlay = ImageOverlay.getInstance(activity);
		overlay.showIcon("ad_icon", "1", 0, 0, 0, 0, true);
		// Showing the icon reports event 7 for its position.
		waitForRequest("/ad/event", "{\"event_type\":7,\"position\":\"1\"}");
		// Showing it again with the same arguments must not add a second layout.
		overlay.showIcon("ad_icon", "1", 0, 0, 0, 0, true);
		assertEquals(1, imageLayouts().size());
		ViewGroup icon = imageLayouts().get(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
		// portrait 320x470 against the server's 720x1280 and 100x100 icon, at 50% of the free space
		assertEquals(25, params.width);
		assertEquals(65, params.height);
		// Margins split the free space in half: (320 - 25) * 0.5 = 147.5 and (470 - 65) * 0.5 =
		// 202.5, truncated to 147 and 202.
		assertEquals(147, params.leftMargin);
		assertEquals(202, params.topMargin);
		Animation pulse = ((AnimationSet) icon.getAnimation()).getAnimations().get(0);
		assertEquals(Animation.INFINITE, pulse.getRepeatCount());
		// The point is inside the icon (y 260 from the bottom is 210 from the top, within
		// 202..267), yet the hit-test says no while the view handles its own taps.
		assertFalse(overlay.checkIconClick(150, 470 - 210));
		// The last child is the tap target.
		icon.getChildAt(icon.getChildCount() - 1).performClick();
		idle();
		assertEquals("unity AD AD", shownAd());
		// the game's activity is recreated: the icon goes on the new one
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The singleton must move the icon to the new activity rather than keep it on the old one.
		ImageOverlay.getInstance(activity).showIcon("ad_icon", "1", 0, 0, 0, 0, false);
		assertEquals(1, imageLayouts().size());
	}

	@Test
	public void inLandscapeWithIconClickOffTheGamesTouchesAreHitTestedWithYFlipped() throws Exception {
		config("params.icon_click", "off");
		start();
		RuntimeEnvironment.setQualifiers("+land");
		ImageOverlay overlay = ImageOverlay.getInstance(activity);
		overlay.showIcon("ad_icon", "2", 50, 10, 72, 128, false);
		ViewGroup icon = imageLayouts().get(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
		// landscape 470x320: 72*470/720 by 128*320/1280, placed at 50% and 10%
		assertEquals(47, params.width);
		assertEquals(32, params.height);
		assertEquals(211, params.leftMargin);
		// 50% of 470 - 47 is 211.5 and 10% of 320 - 32 is 28.8, truncated to 211 and 28.
		assertEquals(28, params.topMargin);
		assertNull(icon.getAnimation());
		assertFalse(icon.getChildAt(0).performClick());
		// y is flipped: 40 from the bottom is 280 from the top, outside 28..60, while 280 from the
		// bottom is 40 from the top, inside.
		assertFalse(overlay.checkIconClick(220, 40));
		assertTrue(overlay.checkIconClick(220, 280));
		waitForRequest("/ad/event", "{\"event_type\":8,\"position\":\"2\"}");
		assertFalse(ImageOverlay.clicked);
		// 320 - 60 is 60 from the top and x 211 is the left edge, so both edges count as hits.
		assertTrue(overlay.checkClickWithId(211, 320 - 60, "2"));
		assertTrue(ImageOverlay.clicked);
	}
}
