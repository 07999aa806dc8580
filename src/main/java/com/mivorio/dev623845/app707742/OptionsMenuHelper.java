package com.mivorio.dev623845.app707742;

import android.app.Activity;
import android.view.MenuItem;

/**
 * The dashboard menu's theme choice: light or dark, kept in the settings.
 */
public final class OptionsMenuHelper {
	static final String DARK_THEME = "dark_theme";

	private OptionsMenuHelper() {
	}

	/**
	 * @return the style id of the chosen theme.
	 */
	public static int getThemeId(Activity activity) {
		return SettingsStore.getInstance(activity).getBoolean(DARK_THEME, false)
				? R.style.AppTheme_Dark : R.style.AppTheme;
	}

	/**
	 * Switches the theme and recreates the activity for the theme item.
	 *
	 * @return true when the item was handled.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() != R.id.switch_theme) {
			return false;
		}
		SettingsStore settings = SettingsStore.getInstance(activity);
		settings.setBoolean(DARK_THEME, !settings.getBoolean(DARK_THEME, false));
		activity.recreate();
		return true;
	}
}
