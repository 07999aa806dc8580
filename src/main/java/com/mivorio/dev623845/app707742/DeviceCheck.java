package com.mivorio.dev623845.app707742;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers, and the app's own share intent.
 */
public final class DeviceCheck {
	private DeviceCheck() {
	}

	/**
	 * @return true when the device has no wallpaper support.
	 */
	public static boolean isLimitedDevice() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
	}

	/**
	 * @return a text intent naming the app and its store page.
	 */
	public static Intent createShareIntent(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, appName,
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		return intent;
	}
}
