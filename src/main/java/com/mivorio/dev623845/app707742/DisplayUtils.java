/*
 * Reports the screen's size class and its pixel width, both read from the context's current
 * resources.
 */
package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size class and width.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	public static boolean isLargeScreen(Context context) {
		// The mask keeps only the size bits, so large and xlarge pass, while small, normal and
		// undefined do not.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * @return the screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
