/*
 * Keeps one process-wide wrapper around the default shared preferences. It is built from the
 * application context, so holding it does not pin an activity. Reads fall back to the default the
 * caller gives.
 */
package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default shared preferences.
 */
public final class SettingsStore {
	private static SettingsStore instance;

	private final SharedPreferences preferences;

	private SettingsStore(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context.getApplicationContext());
		}
		return instance;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return preferences.getBoolean(name, defaultValue);
	}

	public void setBoolean(String name, boolean value) {
		// apply updates the in-memory values at once, so a getBoolean right after sees the new
		// value, while the disk write happens in the background.
		preferences.edit().putBoolean(name, value).apply();
	}
}
