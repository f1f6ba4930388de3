/*
 * Tests image ads: a popup sized like the icon that opens its ad and is removed by recycleIcon,
 * several overlay images hit-tested and cleared, and a dialog sized from the server's screen.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.a.a.a.a.core.ImageOverlay;
import com.a.a.a.a.core.PopupHelper;
import com.a.a.a.a.ui.ImageAdDialog;

import org.junit.Test;

public class ImageAdTest extends GameTest {

	@Test
	public void anImageAdIsAClickablePopupThatRecycleIconRemoves() throws Exception {
		start();
		ImageOverlay.getInstance(activity).showImage("ad_icon", "1", 0, 0, 0, 0, false);
		PopupWindow popup = PopupHelper.getInstance().popupWindow;
		assertTrue(popup.isShowing());
		// The same 25x65 size as the icon for the same server values.
		assertEquals(25, popup.getWidth());
		assertEquals(65, popup.getHeight());
		popup.getContentView().performClick();
		idle();
		assertEquals("unity AD AD", shownAd());
		ImageOverlay.getInstance(activity).recycleIcon();
		assertFalse(popup.isShowing());
		// recycleIcon both dismisses the popup and clears the helper's reference.
		assertNull(PopupHelper.getInstance().popupWindow);
	}

	@Test
	public void severalImageAdsAreHitTestedAndCleared() throws Exception {
		start();
		ImageOverlay overlay = ImageOverlay.getInstance(activity);
		// an image that does not decode, shown again with the same arguments
		overlay.showMultiImage("no_such_image", "3", 50, 50, 0, 0, false);
		overlay.showMultiImage("no_such_image", "3", 50, 50, 0, 0, false);
		overlay.showMultiImage("ad_icon", "1", 10, 10, 0, 0, false);
		overlay.showMultiImage("ad_icon", "2", 90, 90, 0, 0, true);
		overlay.showMultiImage("ad_icon", "1", 10, 10, 0, 0, false);
		// The undecodable image adds no layout, and repeating position 1 with the same arguments
		// adds none either, leaving two.
		assertEquals(2, imageLayouts().size());
		// the first at (29,40) and the second at (265,364), 25x65 each, y from the bottom
		assertTrue(overlay.hitTestRects(35, 470 - 50));
		assertTrue(overlay.hitTestRects(280, 470 - 400));
		// 470 - 200 is 200 from the top, between the first (40..105) and second (364..429) images,
		// so nothing is hit.
		assertFalse(overlay.hitTestRects(200, 470 - 200));
		overlay.clearMultiIcons();
		for (ViewGroup layout : imageLayouts()) {
			assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
		}
		// Once cleared, the rects no longer hit.
		assertFalse(overlay.hitTestRects(35, 470 - 50));
	}

	@Test
	public void theImageAdDialogIsSizedFromTheServersScreenAndATapOpensItsAd() throws Exception {
		start();
		ImageAdDialog dialog = new ImageAdDialog(activity, "ad_icon", "1", 50, 50, 100, 100, 0);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		assertEquals(25, params.width);
		assertEquals(65, params.height);
		assertEquals(147, params.x);
		// Same numbers as the icon: margins 147 and 202 from halving the free space.
		assertEquals(202, params.y);
		dialog.dismiss();
		// A second show keeps the same size and position, so sizing is not compounded on reshow.
		dialog.show();
		params = dialog.getWindow().getAttributes();
		assertEquals(25, params.width);
		assertEquals(147, params.x);
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		idle();
		assertEquals("unity AD AD", shownAd());
	}
}
