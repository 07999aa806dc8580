/*
 * Stand-in for the ad service, which is not rebuilt here: it shows one plain placeholder banner
 * where an ad would load, and serves no ads.
 */
package com.mivorio.dev623845.app707742;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {
	private AdBanner() {
	}

	/**
	 * Replaces what the layout holds with a placeholder banner; a null layout is left alone.
	 */
	public static void load(Activity activity, LinearLayout layout, AdConfig.Size size) {
		if (layout == null) {
			return;
		}
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		layout.removeAllViews();
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public static void onActivityCreated() {
	}
}
