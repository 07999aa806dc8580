/*
 * Drives the launcher under Robolectric. The tests check the title and ad container, the first
 * tile's label and where its tap leads, and the share item's intent. They also check that the
 * theme switch recreates the screen, how the grid picks its span count on large and normal
 * screens, and that the grid drops its adapter when detached. Started activities are not launched
 * but recorded by the shadow, which is why the tests can read back each intent.
 */
package com.mivorio.dev623845.app707742;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private static DetachingRecyclerView grid(MainActivity activity) {
		return (DetachingRecyclerView) activity.findViewById(R.id.recycler);
	}

	@Test
	public void tileShowsGalleryLabelAndOpensIt() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Scary Wallpapers", activity.getSupportActionBar().getTitle());
		// The ad container is expected to hold exactly one child on a screen whose shouldShowAds()
		// returns true.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());

		TextView tile = (TextView) grid(activity).getChildAt(0);
		assertEquals("Gallery", tile.getText().toString());
		tile.performClick();
		// The shadow records the tap's intent instead of starting it, so its component can be
		// checked against the gallery class.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery115022.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void shareSendsTextNamingTheAppAndItsStorePage() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// Only the two ends are pinned: the app name at the start and the package id at the end of
		// the store link. The words between come from the share_text format.
		assertTrue(text, text.startsWith("Scary Wallpapers")
				&& text.endsWith("?id=com.mivorio.dev623845.app707742"));
	}

	private static boolean isLight(MainActivity activity) {
		TypedValue value = new TypedValue();
		// With resolveRefs true, references are followed to the final value, and nonzero data
		// means the current theme declares itself light.
		activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
		return value.data != 0;
	}

	@Test
	public void themeItemRecreatesTheScreenInTheOtherTheme() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		boolean light = isLight(controller.get());
		// twice, so that the setting ends as it began
		for (int turn = 0; turn < 2; turn++) {
			MainActivity before = controller.get();
			assertTrue(shadowOf(before).clickMenuItem(R.id.switch_theme));
			// recreate() runs through the main looper, so it must idle before the old instance is
			// destroyed and the controller holds the new one.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(before.isDestroyed());
			// Each turn flips the expected theme, so two turns also check that the switch goes
			// back.
			light = !light;
			assertEquals(light, isLight(controller.get()));
		}
	}

	/**
	 * Adds a fresh grid to the content frame at the given number of screen widths and 100 px high,
	 * runs layout, and returns the span count the manager settled on.
	 */
	private static int spanCountInGridOfWidth(float screensWide) {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int width = (int) (DisplayUtils.getScreenWidth(activity) * screensWide);
		DetachingRecyclerView recyclerView = new DetachingRecyclerView(activity);
		ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
		recyclerView.setLayoutManager(layoutManager);
		FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
		root.addView(recyclerView, new FrameLayout.LayoutParams(width, 100));
		shadowOf(Looper.getMainLooper()).idle();
		return ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenRepicksSpanCountAfterFirstLayout() {
		// ideal column: half the screen; a grid two screens wide fits four such columns
		assertEquals(4, spanCountInGridOfWidth(2f));
	}

	@Test
	public void normalScreenKeepsSpanCount() {
		// On a normal size class the manager keeps the two columns it was built with, however wide
		// the grid is.
		assertEquals(2, spanCountInGridOfWidth(2f));
	}

	@Test
	public void gridDropsItsAdapterWhenDetached() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		DetachingRecyclerView recyclerView = grid(activity);
		assertTrue(recyclerView.getAdapter() != null);
		((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
		// Removing the view from its parent detaches it, and the adapter is already gone when the
		// call returns.
		assertNull(recyclerView.getAdapter());
	}
}
