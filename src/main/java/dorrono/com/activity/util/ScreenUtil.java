/*
 * Screen measurement helpers. initScreenSize caches the display width and height, and the width
 * and height getters return 0 until it has run. The small-image sizes and the density are computed
 * lazily and cached. The class also has dp and px conversions, a 200 ms click debounce kept apart
 * from the one in CommonUtil, and an image URL builder that adds size parameters.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import dorrono.com.activity.MyApplication;

public class ScreenUtil {

	/**
	 * Uses the application context, so it needs no Context argument; adding 0.5 rounds to the
	 * nearest pixel.
	 */
	public static int dp2px(float dp) {
		float ratio = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int)(dp*ratio + 0.5f);
	}

	/**保存屏宽*/
	private static int screenWidth;
	/**保存屏高*/
	private static int screenHeight;
	public static int smallImageWidth;
	public static int smallImageHeight;

	public static void initScreenSize(Context context) {
		Point point = getDisplaySize(context);
		screenWidth = point.x;
		screenHeight = point.y;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}


	/**
	 * Cached at 2/13 of the screen width, for example 1080 gives 166. A result of 0, such as
	 * before initScreenSize runs, is recomputed on the next call.
	 */
	public static int getSmallImageHeight() {
		if (smallImageHeight == 0) {
			smallImageHeight = getScreenWidth() * 2 / 13;
		}
		return smallImageHeight;
	}


	/**
	 * A quarter of the screen width, for example 1080 gives 270, cached the same way as the
	 * height.
	 */
	public static int getSmallImageWidth() {
		if (smallImageWidth == 0) {
			smallImageWidth = getScreenWidth() / 4;
		}
		return smallImageWidth;
	}

	private static long lastClickTime;

	/**
	 * Rejects clicks within 200 ms of the last accepted one. A zero or negative difference, such
	 * as the same millisecond or a clock moved backwards, is accepted.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 200) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private static float density;

	public static float getDensity() {
		if (density == 0) {
			density = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		}
		return density;
	}


	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 *
	 * @param context
	 * @param pxSize  像素
	 * @return 返回 单位 dp
	 */
	public static int px2dp(Context context, float pxSize) {
		// 获得手机场景的参数
		float value = context.getResources().getDisplayMetrics().density;

		// Divides by density and adds 0.5 to round to the nearest dp.
		return (int) (pxSize / value + 0.5f);
	}

	/**
	 * 获取屏幕大小 返回的Point 有x变量为宽 ，y变量为高
	 *
	 * @return 屏幕宽高
	 */
	public static Point getDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		// Fills the point with the default display's size in pixels.
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	public static String buildImageUrl(String path, int w, int h) {
		if (h > 0) {
			return String.format("%s@%dh_%dw_1e_1c.jpg", path, h, w);
		} else {
			return String.format("%s@%dw.jpg", path, w);
		}
	}
}
