/*
 * Fills in the dashboard base for the launcher. Its tiles come from a string-array resource and
 * its title is the app name. As the main screen it gets no up arrow, keeps its action bar and
 * shows ads.
 */
package com.mivorio.dev623845.app707742;

/**
 * The launcher: the dashboard of the app's screens, with its action bar and ads.
 */
public class MainActivity extends DashboardActivity {

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType() {
		return "Dashboard";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	protected boolean isOptionEnabled() {
		// Reads the boolean setting stored under the name none, which is false unless something
		// has written it.
		return new SettingsHelper().isEnabled(this, "none");
	}

	@Override
	protected boolean isMainActivity() {
		return true;
	}

	@Override
	protected boolean shouldHideActionBar() {
		return false;
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}
}
