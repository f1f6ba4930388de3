/*
 * Displays ad images on top of an Android activity in three ways: one icon added as a content
 * view, one image shown in a popup through PopupHelper, and several images, each in its own
 * FrameLayout keyed by its call arguments. Each show method reports event 7 to AdDispatcher, turns
 * percent positions and config-scaled sizes into a pixel rectangle, and stores that rectangle so
 * the hit-test methods can flip an incoming y against the screen height and report event 8. Fields
 * such as key, multiLayout, bitmap and imageView are set by a show method and then read by the
 * load helper it calls, so those calls depend on that order.
 */
package com.a.a.a.a.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.sdk.core.Logger;
import com.ads.sdk.core.internal.util.ConfigStore;
import com.sdkUnity.UnityApiAbsent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per activity: getInstance keeps returning the same object until it is asked for a
 * different activity, and then all instance state (views, bitmaps, rectangles) starts over while
 * the static fields carry across.
 */
public class ImageOverlay {
	/**
	 * Shared across calls and replaced whenever getInstance receives a different activity.
	 */
	private static ImageOverlay instance = null;
	private Activity activity;
	private AnimationSet animationSet;
	
	// 标记initialization
	private static boolean initialized = false;
	/**
	 * Static and refreshed only by showIcon from the "icon_click" config value. When it is "on",
	 * loadIcon attaches a native click listener and both coordinate checks return false without
	 * testing, and when it is anything else the checks run. It starts as "off", so coordinate
	 * checks run even before the first showIcon.
	 */
	private static String clickSetting = "off";
	public static int  sdkVersion = 1;

	// icon popup所用参数
	private FrameLayout iconLayout = null;
	private WindowManager windowManager = null;
	private FrameLayout.LayoutParams layoutParams = null;
	/**
	 * Pixel rectangle of the last icon or single image shown, with the y axis growing downward
	 * from the top. Every show method overwrites it, so checkIconClick and checkClickWithId test
	 * only the most recent one.
	 */
	private int startX = 0, endX = 0, startY = 0, endY = 0,savedX = -1,savedY = -1,
			savedWidth = -1, savedHeight = -1;
	private boolean visible = false;

	/**
	 * Set by showIcon and showImage but not by showMultiImage.
	 */
	public static String imageName = "";// current image name
	public static boolean enabled = false;
	/**
	 * Ad id parsed from the most recent show call, and the id that click event 8 carries.
	 */
	private int clickId = -1;
	/**
	 * Set to true only by checkClickWithId on a hit. Nothing in this class resets it.
	 */
	public static boolean clicked = false;

	// image popup 所用参数
	private ImageView imageView;
	private HashMap<String, String> layoutCache = null;

	// multi image所用参数
	private FrameLayout multiLayout = null;
	private List<Map<String, FrameLayout>> layoutList = null;
	/**
	 * Maps a multi-image key to its FrameLayout, and showing the same key again replaces the entry
	 * after detaching the old layout.
	 */
	private Map<String, FrameLayout> layoutMap = null;
	/**
	 * Concatenation of all showMultiImage arguments with no separators. For example "ad", "12",
	 * 50, 0, 100, 80, true gives "ad1250010080true".
	 */
	private String key = "";
	/**
	 * One {startX, startY, endX, endY} entry per showMultiImage call, appended even when the key
	 * repeats. Only clearMultiIcons empties it.
	 */
	private List<Integer[]> rectList = null;
	/**
	 * multiBitmap holds only the most recently decoded multi image. bitmap holds the icon or popup
	 * image and is shared by showIcon, showImage and recycleIcon.
	 */
	private Bitmap multiBitmap = null, bitmap = null;
	private ImageView multiImageView;
	/**
	 * loadMultiImage appends the same imageViewMap object on each successful load, so every
	 * element refers to one map.
	 */
	private List<Map<String, ImageView>> imageMapList = new ArrayList<Map<String, ImageView>>();
	/**
	 * Created lazily by loadMultiImage. Maps each multi-image key to the ImageView currently shown
	 * for it.
	 */
	private Map<String, ImageView> imageViewMap = null;
	private ViewGroup parentLayout, tempParent;

	// 单例模式，私有构造函数,传入activtiy
	private ImageOverlay(Activity activity) {
		// The activity is used to build views, look up drawable resources and attach content
		// views.
		this.activity = activity;
	}

	// 单例模式，获取实例并初始化,传入activity
	public static ImageOverlay getInstance(Activity activity) {
		// Comparison is by reference, so a new activity always gets a new instance, and the
		// previous instance's views and bitmaps are no longer reachable through it.
		if (instance == null || instance.activity != activity) {
			instance = new ImageOverlay(activity);
		}
		return instance;
	}

	// 展示Icon广告
	public void showIcon(String imgName, String adId, int posX,
			int posY, int width, int height, boolean isShowAni) {
		// A non-numeric adId makes parseInt throw before anything is shown, but only after the
		// event call on this line has run.
		AdDispatcher.getInstance().emitCustomEvent(7, Integer.parseInt(adId),null);// 展示事件
		clickId = Integer.parseInt(adId);
		initialized = false;
		imageName = imgName;
		Logger.debug("imgName=" + imgName + ",posx=" + posX + ",posy=" + posY + ",width="
				+ width + ",height=" + height + ",isShowAni=" + isShowAni);

		// On later calls the existing icon layout is detached and its image cleared so that the
		// same FrameLayout can be attached again below. The layout object itself is reused.
		if (iconLayout != null) {
			// 首次初始化不需要移除
			parentLayout = (ViewGroup) iconLayout.getParent();
			parentLayout.removeView(iconLayout);
			imageView.setImageDrawable(null);
		}
		
		// The MATCH_PARENT and WRAP_CONTENT sizes given here are replaced by the computed width
		// and height before the layout is attached.
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// 获取屏幕尺寸
		Point point = ScreenHelper.getInstance().getScreenSize();
		// x is the screen width and y the screen height in pixels. The branch below treats x < y
		// as portrait, so a square screen takes the landscape branch.
		int x = point.x;
		int y = point.y;
		Logger.debug("X:" + x + "Y:" + y);

		// Read before loadIcon runs because loadIcon decides whether to attach a click listener
		// from this value.
		clickSetting = ConfigStore.getString("icon_click", "off");
		if (x < y) {// portrait 竖
			
			

			// A position of 0 means "use config": a positive integer in screen_posx replaces it,
			// while an empty, unparsable or non-positive value leaves 0, which is the left edge.
			// Positions are percents of the free space, so 0 is left or top and 100 is right or
			// bottom.
			if(posX == 0){
				String screen_posx = ConfigStore.getString("screen_posx", "");
				try {
					int t_posx = Integer.parseInt(screen_posx);
					if(t_posx>0){
						posX = t_posx;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(posY == 0){
				String screen_posy = ConfigStore.getString("screen_posy", "");
				try {
					int t_posy = Integer.parseInt(screen_posy);
					if(t_posy>0){
						posY = t_posy;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			int screen_width = 0;
			int screen_height = 0;
			int icon_width = 0;
			int icon_height = 0;

			String str_screen_height = ConfigStore.getString("screen_height", "");
			String str_screen_width = ConfigStore.getString("screen_width", "");
			String str_icon_width = ConfigStore.getString("icon_width", "");
			String str_icon_height = ConfigStore.getString("icon_height", "");
			try {
			// In portrait, width is scaled by x over the configured screen_height and height by y
			// over screen_width. With icon 100x100, config 1920x1080 and a 1080x2340 device, that
			// gives width 100*1080/1080 = 100 and height 100*2340/1920 = 121 after integer
			// division. If any parse fails, the catch leaves width and height as they were passed.
			if(width == 0 || height == 0){
			
				icon_width = Integer.parseInt(str_icon_width);
				screen_width = Integer.parseInt(str_screen_width);
				screen_height = Integer.parseInt(str_screen_height);
				icon_height = Integer.parseInt(str_icon_height);
				

				if(icon_width>0 && screen_height>0){

					width = icon_width*x/screen_height;
					height = icon_height*y/screen_width;
				}
				
				
			}else{
				
				// Explicit sizes are rescaled with the same ratios, so a passed width of 200 on
				// the example device becomes 200*1080/1080 = 200. If either config value fails to
				// parse, the passed sizes are used unscaled.
				screen_height = Integer.parseInt(str_screen_height);
				screen_width = Integer.parseInt(str_screen_width);
				
				width = width*x/screen_height;
				height = height*y/screen_width;
				
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Margin equals free space times percent. With x 1080, width 100 and posX 50 the left
			// margin is 980*50/100 = 490, and with y 2340, height 121 and posY 100 the top margin
			// is 2219, so the icon sits flush with the bottom edge.
			layoutParams.setMargins((int) ((x - width)
					* posX / 100.0), (int) ((y - height) * posY / 100.0),
					0, 0);
			layoutParams.width = width;
			layoutParams.height = height;
			// This is the same formula as the margin, so the stored rectangle matches where the
			// layout is drawn. From the example: 490..590 horizontally and 2219..2340 vertically.
			startX = (int) ((x - width)
					* (posX / 100.0));
			startY = (int) ((posY / 100.0) * (y - height));
			endX = startX + width;
			endY = startY + height;
			
			// Created once and then reused by later showIcon calls, which detach it first.
			if (iconLayout == null) {
				iconLayout = new FrameLayout(activity);
			}

			// This has to come after iconLayout exists because loadIcon adds the new ImageView
			// into it.
			this.loadIcon(imgName, adId);
			try {
				// A failure to attach is only printed, and the icon then stays off screen while
				// its rectangle is still stored for hit tests.
				activity.addContentView(iconLayout, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 动画或直接显示
			if (isShowAni) {
				this.showScaleAnimation();
			} else {
				iconLayout.setVisibility(FrameLayout.VISIBLE);
				iconLayout.clearAnimation();
			}

		} else {
			
			// In landscape the configured width pairs with x and the configured height with y. On
			// a 2340x1080 device with config 1920x1080 and icon 100x100, this gives width
			// 100*2340/1920 = 121 and height 100*1080/1080 = 100.
			if(posX == 0){
				String screen_posx = ConfigStore.getString("screen_posx", "");
				try {
					int t_posx = Integer.parseInt(screen_posx);
					if(t_posx>0){
						posX = t_posx;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(posY == 0){
				String screen_posy = ConfigStore.getString("screen_posy", "");
				try {
					int t_posy = Integer.parseInt(screen_posy);
					if(t_posy>0){
						posY = t_posy;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			int screen_width = 0;
			int screen_height = 0;
			int icon_width = 0;
			int icon_height = 0;
			
			String str_screen_width = ConfigStore.getString("screen_width", "");
			String str_screen_height = ConfigStore.getString("screen_height", "");
			String str_icon_width = ConfigStore.getString("icon_width", "");
			String str_icon_height = ConfigStore.getString("icon_height", "");
			try {
				if(width == 0 || height == 0){
					icon_width = Integer.parseInt(str_icon_width);
					screen_width = Integer.parseInt(str_screen_width);
					screen_height = Integer.parseInt(str_screen_height);
					icon_height = Integer.parseInt(str_icon_height);
					if(icon_width>0 && screen_width>0){
						width = icon_width*x/screen_width;
						height = icon_height*y/screen_height;
					}
				}else{
					
					screen_height = Integer.parseInt(str_screen_height);
					screen_width = Integer.parseInt(str_screen_width);
					
					width = width*x/screen_width;
					height = height*y/screen_height;
					
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
			// Multiplying by posX/100.0 before truncating gives the same pixel value as the
			// portrait branch's ordering for these positive values.
			layoutParams.setMargins((int) ((posX / 100.0) * (x - width)),
					(int) ((posY / 100.0) * (y - height)), 0, 0);
			layoutParams.width = width;
			layoutParams.height = height;
			startX = (int) ((x - width)
					* (posX / 100.0));
			startY = (int) ((posY / 100.0) * (y - height));
			endX = startX + width;
			endY = startY + height;

			if (iconLayout == null) {
				iconLayout = new FrameLayout(activity);
			}

			this.loadIcon(imgName, adId);
			try {
				activity.addContentView(iconLayout, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 动画或直接显示
			if (isShowAni) {
				this.showScaleAnimation();
			} else {
				iconLayout.setVisibility(FrameLayout.VISIBLE);
				iconLayout.clearAnimation();
			}

		}
	}


	// 展示image广告
	public void showImage(String imgName, String adId, int posX,
			int posY, int width, int height, boolean isShowAni) {
	    // This reports the same display event and parses adId the same way as showIcon, and a
	    // non-numeric id throws here.
	    AdDispatcher.getInstance().emitCustomEvent(7, Integer.parseInt(adId),null);// 展示事件
		clickId = Integer.parseInt(adId);
		imageName = imgName;
		Logger.debug("imgName=" + imgName + ",posx=" + posX + ",posy=" + posY + ",width="
				+ width + ",height=" + height + ",isShowAni=" + isShowAni);
		// 调用本地方法显示图片,是否点击是根据android端的逻辑
		if(bitmap!=null){
            // bitmap and imageView are shared with showIcon, so if an icon was loaded last, this
            // recycles the icon's bitmap and hides its view too.
            bitmap.recycle();
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

		// Any popup still open in the shared PopupHelper is closed before a new one is shown.
		if (PopupHelper.getInstance().popupWindow != null && PopupHelper.getInstance().popupWindow.isShowing()) {
			PopupHelper.getInstance().popupWindow.dismiss();
		}

		Point point = ScreenHelper.getInstance().getScreenSize();
		int x = point.x;
		int y = point.y;
		Logger.debug("X:" + x + "Y:" + y);

		// Sizing matches showIcon, but no layout margins are set because the popup receives startX
		// and startY as its offset.
		if (x < y) {// portrait 竖
			
			if(posX == 0){
				String screen_posx = ConfigStore.getString("screen_posx", "");
				try {
					int t_posx = Integer.parseInt(screen_posx);
					if(t_posx>0){
						posX = t_posx;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(posY == 0){
				String screen_posy = ConfigStore.getString("screen_posy", "");
				try {
					int t_posy = Integer.parseInt(screen_posy);
					if(t_posy>0){
						posY = t_posy;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int screen_width = 0;
			int screen_height = 0;
			int icon_width = 0;
			int icon_height = 0;

			String str_screen_height = ConfigStore.getString("screen_height", "");
			String str_screen_width = ConfigStore.getString("screen_width", "");
			String str_icon_width = ConfigStore.getString("icon_width", "");
			String str_icon_height = ConfigStore.getString("icon_height", "");
			try {

			if(width == 0 || height == 0){
				icon_width = Integer.parseInt(str_icon_width);
				screen_height = Integer.parseInt(str_screen_height);
				screen_width = Integer.parseInt(str_screen_width);
				icon_height = Integer.parseInt(str_icon_height);

				if(icon_width>0 && screen_height>0){
					width = icon_width*x/screen_height;
					height = icon_height*y/screen_width;
				}
			}else{
				
				screen_height = Integer.parseInt(str_screen_height);
				screen_width = Integer.parseInt(str_screen_width);
				
				width = width*x/screen_height;
				height = height*y/screen_width;
				
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The rectangle is stored for checkIconClick and checkClickWithId and is also used as
			// the popup's top-left offset.
			startX = (int) ((x - width)
					* (posX / 100.0));
			startY = (int) ((posY / 100.0) * (y - height));
			endX = startX + width;
			endY = startY + height;

			// This path always attaches a click listener, whatever clickSetting holds.
			showClickableImage(imgName, adId, width, height, startX, startY);

			// The animation targets the ImageView that showClickableImage just created and placed
			// in the popup.
			if (isShowAni) {
				animateView(imageView);
			}

		} else {
			
			if(posX == 0){
				String screen_posx = ConfigStore.getString("screen_posx", "");
				try {
					int t_posx = Integer.parseInt(screen_posx);
					if(t_posx>0){
						posX = t_posx;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(posY == 0){
				String screen_posy = ConfigStore.getString("screen_posy", "");
				try {
					int t_posy = Integer.parseInt(screen_posy);
					if(t_posy>0){
						posY = t_posy;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int screen_width = 0;
			int screen_height = 0;
			int icon_width = 0;
			int icon_height = 0;

			String str_screen_width = ConfigStore.getString("screen_width", "");
			String str_screen_height = ConfigStore.getString("screen_height", "");
			String str_icon_width = ConfigStore.getString("icon_width", "");
			String str_icon_height = ConfigStore.getString("icon_height", "");
			try {

			if(width == 0 || height == 0){
				icon_width = Integer.parseInt(str_icon_width);
				screen_width = Integer.parseInt(str_screen_width);
				screen_height = Integer.parseInt(str_screen_height);
				icon_height = Integer.parseInt(str_icon_height);
				if(icon_width>0 && screen_width>0){
					width = icon_width*x/screen_width;
					height = icon_height*y/screen_height;
				}
			}else{
				screen_width = Integer.parseInt(str_screen_width);
				screen_height = Integer.parseInt(str_screen_height);
				
				width = width*x/screen_width;
				height = height*y/screen_height;
				
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

			startX = (int) ((x - width)
					* (posX / 100.0));
			startY = (int) ((posY / 100.0) * (y - height));
			endX = startX + width;
			endY = startY + height;

			showClickableImage(imgName, adId, width, height, startX, startY);

            if (isShowAni) {
                animateView(imageView);
            }
		}
	}

	// 展示多张image广告
	public void showMultiImage(String imgName, String adId, int posX,
                               int posY, int width, int height, boolean isShowAni) {
        // Unlike showIcon, this leaves imageName unchanged and keeps every earlier multi-image
        // layout on screen unless its key repeats.
        AdDispatcher.getInstance().emitCustomEvent(7, Integer.parseInt(adId),null);// 展示事件
        clickId = Integer.parseInt(adId);
        Logger.debug("imgName=" + imgName + ",posx=" + posX + ",posy=" + posY + ",width="
                + width + ",height=" + height + ",isShowAni=" + isShowAni);

        // These are created lazily on the first call, which is also why hitTestRects cannot run
        // before this method.
        if(layoutMap == null) {
            layoutMap = new HashMap<String, FrameLayout>();
        }

        if(rectList == null) {
            rectList = new ArrayList<Integer[]>();
        }

        // Identical arguments produce the same key, which triggers the removal loop below.
        key = imgName + adId + posX + posY + width + height + isShowAni;

        // Removes the earlier layout for this key from its parent and clears its image, if one
        // loaded. layoutMap.put below then replaces the map entry.
        for (Map.Entry<String, FrameLayout> entry : layoutMap.entrySet()) {
            if (key.equals(entry.getKey())) {
                tempParent = (ViewGroup) entry.getValue().getParent();
                tempParent.removeView(entry.getValue());
                // imageViewMap is non-null whenever a key is already in layoutMap, because
                // loadMultiImage creates the map on the same call that first stores the key.
                if (imageViewMap.get(key) != null) {
                    imageViewMap.get(key).setImageDrawable(null);
                }
            }
        }

        if (layoutList == null) {
            layoutList = new ArrayList<Map<String, FrameLayout>>();
        }

        // A fresh LayoutParams is created on each call so that every multi-image layout keeps its
        // own size and margins.
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // 获取屏幕尺寸
        Point point = ScreenHelper.getInstance().getScreenSize();
        int x = point.x;
        int y = point.y;
        Logger.debug("X:" + x + "Y:" + y);

        if (x < y) {// portrait 竖

            if(posX == 0){
                String screen_posx = ConfigStore.getString("screen_posx", "");
                try {
                    int t_posx = Integer.parseInt(screen_posx);
                    if(t_posx>0){
                        posX = t_posx;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(posY == 0){
                String screen_posy = ConfigStore.getString("screen_posy", "");
                try {
                    int t_posy = Integer.parseInt(screen_posy);
                    if(t_posy>0){
                        posY = t_posy;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int screen_width = 0;
            int screen_height = 0;
            int icon_width = 0;
            int icon_height = 0;

            String str_screen_height = ConfigStore.getString("screen_height", "");
            String str_screen_width = ConfigStore.getString("screen_width", "");
            String str_icon_width = ConfigStore.getString("icon_width", "");
            String str_icon_height = ConfigStore.getString("icon_height", "");
            try {
            if(width == 0 || height == 0){
                icon_width = Integer.parseInt(str_icon_width);
                screen_width = Integer.parseInt(str_screen_width);
                screen_height = Integer.parseInt(str_screen_height);
                icon_height = Integer.parseInt(str_icon_height);

                if(icon_width>0 && screen_height>0){
                    width = icon_width*x/screen_height;
                    height = icon_height*y/screen_width;
                }
            }else{
                screen_height = Integer.parseInt(str_screen_height);
                screen_width = Integer.parseInt(str_screen_width);

                width = width*x/screen_height;
                height = height*y/screen_width;
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Integer arithmetic here truncates toward zero just as the (int) cast does elsewhere.
            // For example, 980*50/100 = 490.
            layoutParams.setMargins((x - width)
                    *posX/100, (y - height)*posY/100, 0,
                    0);
            layoutParams.width = width;
            layoutParams.height = height;
            startX = (int) ((x - width)
                    * (posX / 100.0));
            startY = (int) ((posY / 100.0) * (y - height));
            endX = startX + width;
            endY = startY + height;

            // The same rectangle is kept in rectList for hitTestRects, while startX..endY are also
            // overwritten for the single-item checks.
            Integer[] rect = {startX, startY, endX,
                    endY};

            rectList.add(rect);
            // The new layout is stored in the multiLayout field and under key before
            // loadMultiImage runs, because that method reads both fields.
            multiLayout = new FrameLayout(activity);
            layoutMap.put(key, multiLayout);

            this.loadMultiImage(imgName, adId);
            try {

                activity.addContentView(multiLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // showMultiAnimation animates the multiLayout field, which at this point is the layout
            // just created.
            if (isShowAni) {
                this.showMultiAnimation();
            } else {
                multiLayout.setVisibility(FrameLayout.VISIBLE);
                multiLayout.clearAnimation();
            }

        } else {
            if(posX == 0){
                String screen_posx = ConfigStore.getString("screen_posx", "");
                try {
                    int t_posx = Integer.parseInt(screen_posx);
                    if(t_posx>0){
                        posX = t_posx;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(posY == 0){
                String screen_posy = ConfigStore.getString("screen_posy", "");
                try {
                    int t_posy = Integer.parseInt(screen_posy);
                    if(t_posy>0){
                        posY = t_posy;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int screen_width = 0;
            int screen_height = 0;
            int icon_width = 0;
            int icon_height = 0;

            String str_screen_width = ConfigStore.getString("screen_width", "");
            String str_screen_height = ConfigStore.getString("screen_height", "");
            String str_icon_width = ConfigStore.getString("icon_width", "");
            String str_icon_height = ConfigStore.getString("icon_height", "");
            try {
                if(width == 0 || height == 0){
                    icon_width = Integer.parseInt(str_icon_width);
                    screen_width = Integer.parseInt(str_screen_width);
                    screen_height = Integer.parseInt(str_screen_height);
                    icon_height = Integer.parseInt(str_icon_height);
                    if(icon_width>0 && screen_width>0){
                        width = icon_width*x/screen_width;
                        height = icon_height*y/screen_height;
                    }
                }else{
                    screen_width = Integer.parseInt(str_screen_width);
                    screen_height = Integer.parseInt(str_screen_height);

                    width = width*x/screen_width;
                    height = height*y/screen_height;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutParams.setMargins((int) ((posX / 100.0) * (x - width)),
                    (int) ((posY / 100.0) * (y - height)), 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            startX = (int) ((x - width)
                    * (posX / 100.0));
            startY = (int) ((posY / 100.0) * (y - height));
            endX = startX + width;
            endY = startY + height;

            Integer[] rect = {startX, startY, endX,
                    endY};

            rectList.add(rect);
            multiLayout = new FrameLayout(activity);
            layoutMap.put(key, multiLayout);

            this.loadMultiImage(imgName, adId);
            try {

                activity.addContentView(multiLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isShowAni) {
                this.showMultiAnimation();
            } else {
                multiLayout.setVisibility(FrameLayout.VISIBLE);
                multiLayout.clearAnimation();
            }

        }
    }

	// 翻转y坐标后判断是否点中icon
	public boolean checkIconClick(float posX, float posY) {
		// The caller's y is measured from the other edge, so it is flipped against the screen
		// height. Touch (500, 60) on a 2340-high screen becomes (500, 2280), which lies inside
		// 490..590 by 2219..2340 and counts as a hit. Edges are inclusive.
		boolean isClick = false;
		if(!"on".equals(clickSetting)) {
            Logger.debug("startX=" + startX + ",endX=" + endX + ",startY=" + startY
                    + ",endY=" + endY);
            Point point = ScreenHelper.getInstance().getScreenSize();
            int y = point.y;
            Logger.debug("posY=" + posY);
            Logger.debug("y=" + y);
            posY = y - posY;// transform y
            Logger.debug("posY=" + posY);
            Logger.debug("posX=" + posX);
            if (posX >= startX && posX <= endX && posY >= startY
                    && posY <= endY) {
            	AdDispatcher.getInstance().emitCustomEvent(8, clickId,null);// 点击事件
                isClick = true;
            }
            Logger.debug("点击结果:[" + isClick + "]");
        }
		return isClick;
	}

	// 翻转y坐标后判断是否点中icon
	public boolean checkClickWithId(float posX, float posY,String adId) {
		// This runs the same test as checkIconClick against the last shown rectangle and also sets
		// the static clicked flag on a hit.
		boolean isClick = false;
		if(!"on".equals(clickSetting)) {
            Logger.debug("startX=" + startX + ",endX=" + endX + ",startY=" + startY
                    + ",endY=" + endY);
            Point point = ScreenHelper.getInstance().getScreenSize();
            int y = point.y;
            Logger.debug("posY=" + posY);
            Logger.debug("y=" + y);
            posY = y - posY;// transform y
            Logger.debug("posY=" + posY);
            if (posX >= startX && posX <= endX && posY >= startY
                    && posY <= endY) {
            	AdDispatcher.getInstance().emitCustomEvent(8, clickId,null);// 点击事件
                isClick = true;
                clicked = true;
            }
            Logger.debug("点击结果:[" + isClick + "]");
        }
		return isClick;
	}

	// 判断点击是否落在任一多图区域内
	public boolean hitTestRects(float posX, float posY) {
		boolean isClick = false;
		// rectList is created only by showMultiImage, so this must not run before that method has
		// been called once. clearMultiIcons removes the rectangles, and a repeated key appends
		// another copy.
		for (int i = 0; i < rectList.size(); i++) {
			// Each stored rectangle is read in turn, and the first one that contains the flipped
			// point ends the loop with true. An empty list returns false.
			int startX = rectList.get(i)[0];
			int startY = rectList.get(i)[1];
			int endX = rectList.get(i)[2];
			int endY = rectList.get(i)[3];

			Point point = ScreenHelper.getInstance().getScreenSize();
			int y = point.y;
			Logger.debug("posY=" + posY);
			Logger.debug("y=" + y);
			float positionY = y - posY;// transform y
			Logger.debug("positionY=" + positionY);

			// Unlike the single-item checks, this emits no click event and ignores clickSetting.
			if (posX >= startX && posX <= endX && positionY >= startY
                    && positionY <= endY) {
				isClick = true;
				break;
			}
			Logger.debug("点击结果:[" + isClick + "]");
		}

		return isClick;
	}

	// icon缩放动画
	public void showScaleAnimation() {
		// This pulses the icon between 90% and 100% of its size around its centre, 2 seconds each
		// way, repeating and reversing forever. iconLayout must already exist, so it is only valid
		// after showIcon.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation sa = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(2000);
		sa.setRepeatCount(Animation.INFINITE);
		sa.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(sa);
		iconLayout.setVisibility(FrameLayout.VISIBLE);
		iconLayout.startAnimation(animationSet);
	}

	public void animateView(View v) {
		// Same pulse as showScaleAnimation, but it can be applied to any view, and it makes the
		// view visible first.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation sa = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(2000);
		sa.setRepeatCount(Animation.INFINITE);
		sa.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(sa);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(animationSet);
	}

	public void showMultiAnimation() {
		// The pulse here goes from 90% to 110% and is applied only to the most recently created
		// multi-image layout.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation sa = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(2000);
		sa.setRepeatCount(Animation.INFINITE);
		sa.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(sa);
		multiLayout.setVisibility(FrameLayout.VISIBLE);
		multiLayout.startAnimation(animationSet);
	}

	// 移除单图片icon
	public void recycleIcon() {
		// This recycles the shared bitmap, hides its view and closes the shared popup, nulling it
		// so that later checks find no popup. The icon layout stays attached to the activity, and
		// any exception is only printed.
		try {
			if(bitmap!=null) {
                bitmap.recycle();
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
		if (PopupHelper.getInstance().popupWindow != null
                && PopupHelper.getInstance().popupWindow.isShowing()) {
            PopupHelper.getInstance().popupWindow.dismiss();
            PopupHelper.getInstance().popupWindow = null;
        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearMultiIcons() {
		try {
		// This only runs when a multi image has loaded at least once. It then hides every keyed
		// ImageView and empties rectList, but recycles only the last decoded bitmap. Layouts
		// remain attached and in layoutMap.
		if (multiBitmap != null) {
			multiBitmap.recycle();
            for(Map.Entry<String, ImageView> entry : imageViewMap.entrySet()) {
                entry.getValue().setImageDrawable(null);
                entry.getValue().setVisibility(View.GONE);
            }
            rectList.clear();
        }
		if (PopupHelper.getInstance().popupWindow != null
                && PopupHelper.getInstance().popupWindow.isShowing()) {
            PopupHelper.getInstance().popupWindow.dismiss();
            PopupHelper.getInstance().popupWindow = null;
        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************** Load ******************************************************/
	// 加载单张图ICON
	public void loadIcon(String img, final String btnLink) {
		Logger.info("调用show方法");
		try {
			// getResourceId returns 0 when the name is not found. A null bitmap keeps the
			// ImageView out of iconLayout, so nothing appears.
			bitmap = BitmapFactory.decodeResource(
					activity.getResources(),
					getResourceId(activity, img, "drawable"));
			// A new ImageView is created on each call, replacing the one the shared field held
			// before.
			imageView = new ImageView(activity);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);

				iconLayout.addView(imageView);

				Logger.info("图片已经添加至layout");
			}

			// add onclick listener 只有开关为打开时才添加点击监听
			if ("on".equals(clickSetting)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UnityApiAbsent.showAd(activity, btnLink);
					}
				});
			}

		} catch (Exception e) {
			Logger.error(e);
			UnityApiAbsent.showAlertDialog("图片显示失败");
		}
	}

	// 加载单张图
	public void showClickableImage(String img, final String btnLink, int width,
			int height, int startX, int startY) {

			// There is no try here, so any exception from decoding or creating the popup reaches
			// showImage's caller.
			bitmap = BitmapFactory.decodeResource(
					activity.getResources(),
					getResourceId(activity, img, "drawable"));
			imageView = new ImageView(activity);
			// A null bitmap still leads to an empty, clickable ImageView being shown in the popup.
			if(bitmap!=null){
                imageView.setImageBitmap(bitmap);
            }
			// add onclick listener
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UnityApiAbsent.showAd(activity, btnLink);
				}
			});

		showInPopup(imageView, width, height, startX, startY);
	}

    /**
     * Depends on showMultiImage having just set the key and multiLayout fields, and it reports
     * failures through a dialog.
     */
    public void loadMultiImage(String img, final String adId){

        if(null == imageViewMap) {
            imageViewMap = new HashMap<String, ImageView>();
        }

        try {
            //多图片
            multiBitmap = BitmapFactory.decodeResource(
                    activity.getResources(),
                    getResourceId(activity, img, "drawable"));
            multiImageView = new ImageView(activity);
            if(multiBitmap != null){
                multiImageView.setImageBitmap(multiBitmap);

                multiLayout.addView(multiImageView);
                // The view is recorded only when decoding succeeds, and put replaces the view
                // stored under a repeated key.
                imageViewMap.put(key,multiImageView);
                imageMapList.add(imageViewMap);
            }
        } catch (Exception e) {
            Logger.error(e);
            UnityApiAbsent.showAlertDialog("图片显示失败");
        }

    }


	private void showInPopup(View view, int width, int height, int x, int y) {

		// A new PopupHelper is created on each call. Its size, touch and focus settings and its
		// content view are set before init(), and then it is shown at offset x, y from the
		// top-left.
		PopupHelper sp = new PopupHelper(activity);
		sp.popupWindow = null;// initialize
		sp.width = width;
		sp.height = height;
		sp.touchable = true;
		sp.contentView = view;
		sp.focusable = false;
		sp.init();
		sp.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x, y);

	}

	/**
	 * Looks up a resource by name and type in the app's own package, for example a drawable named
	 * by img. It returns 0 when the name is unknown or the lookup throws.
	 */
	private int getResourceId(Context context, String res, String type) {
		int resourceId = 0;
		try {
			resourceId = context.getApplicationContext().getResources()
					.getIdentifier(res, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}
}
