/*
 * Tests banner placement across two channels: gravity chosen by the show position, a second
 * channel's banner taking the same container, and the container being hidden on destroy.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adnetwork.AdNetwork;
import com.ads.mediation.sdk.plugin.controller.admob.AdmobManager;
import com.ads.mediation.sdk.plugin.controller.facebook.FacebookManager;
import com.ads.sdk.common.manager.AdManager;

import org.junit.Test;

public class BannerTest extends GameTest {

	@Test
	public void theBannerSitsAtItsGravityIsReplacedByAnotherChannelsAndDestroyHidesIt() throws Exception {
		config("channels.Banner", "[\"facebook\", \"admob\"]");
		start();
		AdManager.showAd(3, this);
		idle();
		View facebook = AdNetwork.get("facebook").getBanner();
		View container = (View) facebook.getParent();
		// Position 3 puts the banner at the top right.
		assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) facebook.getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, container.getVisibility());

		// Admob showing position 5 detaches facebook's view and reuses the same container, now
		// centered.
		AdmobManager.getInstance().showBannerAd(5);
		idle();
		View admob = AdNetwork.get("admob").getBanner();
		assertNull(facebook.getParent());
		assertSame(container, admob.getParent());
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) admob.getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, container.getVisibility());

		// facebook takes it back and its network adds a view at once
		FacebookManager.getInstance().showBannerAd(3);
		View added = new View(activity);
		((ViewGroup) container).addView(added);
		idle();
		// A view added to the container during the swap back must still be there, so the swap does
		// not empty the container.
		assertSame(container, added.getParent());
		assertSame(container, facebook.getParent());

		// Destroy hides the container rather than removing it.
		AdManager.destroy();
		idle();
		assertEquals(View.GONE, container.getVisibility());
	}
}
