package com.mivorio.dev623845.app707742;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * Whether the wallpaper may be set here, and how it is handed on.
 */
public final class PermissionHelper {
	private PermissionHelper() {
	}

	/**
	 * @return true when some activity takes images for ATTACH_DATA.
	 */
	public static boolean isChooserSupported() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	/**
	 * @return true when setting the wallpaper is not allowed.
	 */
	public static boolean isRestricted() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
	}

	public static void showRestrictionNotice(Activity activity) {
		Toast.makeText(activity, R.string.wallpaper_not_allowed, Toast.LENGTH_LONG).show();
	}
}
