package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the chosen theme and the screen's style, sets the layout and
 * titles the action bar; screens other than the main one get an up arrow that closes them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Reads the boolean settings that screens are switched by.
	 */
	public static class SettingsHelper {
		/**
		 * @return the boolean setting of that name, false when unset.
		 */
		public boolean isEnabled(Context context, String name) {
			return SettingsStore.getInstance(context).getBoolean(name, false);
		}
	}

	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract boolean isOptionEnabled();

	protected abstract void setContentLayout();

	protected boolean isMainActivity() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * @return the style laid over the theme, or 0 for none.
	 */
	protected int getThemeStyle() {
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
	}

	protected void applyTheme() {
		setTheme(OptionsMenuHelper.getThemeId(this));
	}

	protected void initActivity() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getActivityTitle());
			actionBar.setDisplayHomeAsUpEnabled(!isMainActivity());
		}
	}

	/**
	 * Hook for screens that show ads.
	 */
	public void reloadAds() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		int style = getThemeStyle();
		if (style != 0) {
			getTheme().applyStyle(style, true);
		}
		super.onCreate(savedInstanceState);
		setContentLayout();
		initActivity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
