/*
 * Shows a drawable in a dialog, placed on screen by percentages, that starts an ad when tapped.
 * The given size is scaled from a reference screen size kept in ConfigStore to the real screen. A
 * tap calls UnityApiAbsent.showAd with the numeric ad id. show calls layoutImage after the dialog
 * is displayed, so the view and window parameters are rebuilt on each show.
 */
package com.a.a.a.a.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ads.sdk.core.Logger;
import com.a.a.a.a.core.ScreenHelper;
import com.ads.sdk.core.internal.util.ConfigStore;
import com.sdkUnity.UnityApiAbsent;

public class ImageAdDialog extends Dialog {
	/**
	 * width and height are in reference-screen pixels. xPercent and yPercent place the dialog
	 * within the free space: 0 is the left or top edge, 100 the right or bottom edge.
	 */
	private int width, height, xPercent, yPercent;
	private String imageName;
	/**
	 * Must hold a decimal integer, because each tap parses it.
	 */
	private String adId;
	private Context context ;

	public ImageAdDialog(Context context,
			String imageName, String sourceAdId, int xPercent, int yPercent, int width, int height, int theme) {
		super(context, theme);
		this.context = context;
		this.imageName = imageName;
		this.width = width;
		this.height = height;
		this.xPercent = xPercent;
		this.yPercent = yPercent;
		adId = sourceAdId;
	}

	public void layoutImage() {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();

		Point screenSize = ScreenHelper.getInstance().getScreenSize();

		int screenX = screenSize.x;
		int screenY = screenSize.y;
		Logger.debug("X:" + screenX + "Y:" + screenY);

		String proScreenY = "", proScreenX = "";
		int width = this.width, height = this.height;

		// In landscape the stored width and height are swapped, so the reference screen takes the
		// current orientation.
		if (screenX < screenY) {
			proScreenY = ConfigStore.getString("screen_height", "");
			proScreenX = ConfigStore.getString("screen_width", "");
		} else {
			proScreenY = ConfigStore.getString("screen_width", "");
			proScreenX = ConfigStore.getString("screen_height", "");
		}
		// The size is scaled into locals, so each show starts from the given size. If a stored size
		// is missing, not a number or zero, the exception is caught and width and height stay
		// unscaled.
		try{
			// Example: a width of 300 set for a 720-pixel reference on a 1080-pixel screen becomes
			// 300 * 1080 / 720 = 450. Multiplying before dividing keeps the integer result from
			// being cut down too early.
			int screenWidth = Integer.parseInt(proScreenY), screenHeight = Integer
					.parseInt(proScreenX);

			// scale the configured size to the actual screen
			width = width * screenSize.x / screenWidth;
			height = height * screenSize.y / screenHeight;
		}catch (Exception e){
			e.printStackTrace();
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				getResourceId(context, this.imageName, "drawable"));
		ImageView imageView = new ImageView(context);

		// With no decoded bitmap, the image view is still laid out and clickable, but empty.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			Logger.info("图片已经添加至layout");
		}
		LinearLayout layout = new LinearLayout(context);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnityApiAbsent.showAd(Integer.parseInt(adId));
			}
		});
		layout.addView(imageView);

		win.setGravity(Gravity.LEFT | Gravity.TOP);
		// Left/top gravity makes x and y offsets from the top-left corner. Example: a screen 1080
		// wide, a dialog 450 wide and xPercent 50 give x = 630 * 50 / 100 = 315, which centres the
		// dialog horizontally.
		params.x = (screenX - width) * xPercent / 100;
		params.y = (screenY - height) * yPercent / 100;
		params.width = width;
		params.height = height;
		win.setAttributes(params);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(layout);
	}

	@Override
	public void show() {
		super.show();
		layoutImage();
	}

	/**
	 * Returns 0 when the name matches no resource of that type or the lookup throws.
	 */
	private int getResourceId(Context context, String name, String type) {
		int id = 0;
		try {
			Resources r = context.getApplicationContext().getResources();
			id = r.getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

}
