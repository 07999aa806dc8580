/*
 * Base screen for dashboard activities; subclasses choose, through two abstract hooks, whether the
 * action bar is hidden and whether a content ad banner is loaded. Creation works out this screen's
 * position in the activity class list and sets up ads, and the options menu adds an always-visible
 * share action ahead of the shared menu handling.
 */
package com.mivorio.dev623845.app707742;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	/**
	 * Position of this class in getActivityClasses(), or -1 when no entry matches.
	 */
	int classIndex = -1;

	private ImageView imageView;

	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldHideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else if (classIndex == -1) {
			// The list holds names relative to the application package, so each entry is prefixed
			// with the package name and a dot before comparing: with package com.example, the
			// entry HomeActivity matches class com.example.HomeActivity. The index stays -1 when
			// nothing matches, and it is only looked up when the action bar is kept.
			String[] classNames = getActivityClasses();
			String className = getClass().getName();
			String extendedPackageName = getPackageName() + ".";
			classIndex = -1;
			for (int i = 0, n = classNames.length; i < n; i++) {
				if (className.equals(extendedPackageName + classNames[i])) {
					classIndex = i;
					break;
				}
			}
		}
		if (shouldShowAds()) {
			LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
			AdBanner.load(this, contentAdLayout, AdConfig.Size.CONTENT);
		}
		// Called on every creation, whether or not a banner was loaded above.
		AdBanner.onActivityCreated();
	}

	/**
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// The share item is added in code after inflation and pinned to the action bar with its
		// icon; onOptionsItemSelected checks its id before anything else.
		MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Selection falls through in order: share, then the shared OptionsMenuHelper, then the
		// superclass, and false comes back only when none of them handles the item.
		int itemId = item.getItemId();
		if (itemId == R.id.share) {
			Intent shareIntent = DeviceCheck.createShareIntent(this);
			startActivity(shareIntent);
			return true;
		}

		boolean handled = OptionsMenuHelper.handleOptionsItem(this, item);
		if (handled) {
			return true;
		}
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowAds();
}
