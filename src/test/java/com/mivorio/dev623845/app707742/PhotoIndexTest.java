/*
 * Exercises the photo index screen and the classes behind it. It checks the three-item thumbnail
 * grid with its decoration and ad container, and that ImageCache returns cached drawables while
 * ImageLoadCallback skips views retagged for another photo. It checks that a tap opens the pager
 * at the tapped position, and covers the long-press share and set-as-wallpaper actions. It also
 * covers the storage permission request with code 2 and its rationale dialog, and the wallpaper
 * paths for setting directly and for when setting is not allowed. Menus, waiting and stream
 * reading go through helpers in UiSteps.
 */
package com.mivorio.dev623845.app707742;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
	private final Application application = RuntimeEnvironment.getApplication();

	private static RecyclerView grid(Gallery115022 activity) {
		return (RecyclerView) activity.findViewById(R.id.recycler);
	}

	/**
	 * Uses the grid's child at that index, which matches the adapter position only while no item
	 * has scrolled off.
	 */
	private static ImageView thumbnail(Gallery115022 activity, int position) {
		return (ImageView) grid(activity).getChildAt(position).findViewById(R.id.thumbnail);
	}

	/**
	 * Puts media storage in legacy mode before the activity starts. Write access to external
	 * storage is granted only when asked for, since the wallpaper tests turn on it.
	 */
	private Gallery115022 openIndex(boolean storagePermission) {
		UiSteps.useLegacyMediaStore();
		if (storagePermission) {
			shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return Robolectric.setupActivity(Gallery115022.class);
	}

	/**
	 * The expected export location, a folder under the public Pictures directory.
	 */
	private static File exported(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Scary Wallpapers/" + name);
	}

	@Test
	public void indexShowsEveryThumbnailDecoded() throws Exception {
		final Gallery115022 activity = openIndex(false);
		assertEquals(3, grid(activity).getAdapter().getItemCount());
		assertEquals(1, grid(activity).getItemDecorationCount());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
		// Decoding runs on ImageCache's single background thread and reaches the views through the
		// main handler, so the test waits until all three thumbnails hold a drawable.
		UiSteps.waitFor(() -> thumbnail(activity, 0).getDrawable() != null
				&& thumbnail(activity, 1).getDrawable() != null && thumbnail(activity, 2).getDrawable() != null);
		Bitmap first = ((BitmapDrawable) thumbnail(activity, 0).getDrawable()).getBitmap();
		assertEquals(240, first.getWidth());
		// ImageLoadCallback clears the tag after setting the drawable, so a null tag shows the
		// image arrived through that callback.
		assertNull(thumbnail(activity, 0).getTag());
	}

	@Test
	public void cacheAnswersARepeatAndALateLoadSkipsARecycledView() throws Exception {
		final ImageCache cache = ImageCache.getInstance(application);
		final String path = UiSteps.PHOTO_FOLDER + "green.jpg";
		final BitmapDrawable[] loaded = new BitmapDrawable[1];
		// The first call starts decoding and returns null. Looping until a drawable comes back
		// means the background thread has put the drawable in the cache.
		UiSteps.waitFor(() -> (loaded[0] = cache.loadDrawable(path,
				new ImageLoadCallback(new ImageView(application), path))) != null);
		// A cache hit returns before the callback is used, so null is allowed here and the same
		// instance comes back.
		assertSame(loaded[0], cache.loadDrawable(path, null));

		ImageView recycled = new ImageView(application);
		recycled.setTag("another photo");
		// The view's tag names a different path, so the callback leaves it alone: it sets no
		// drawable and keeps the tag.
		new ImageLoadCallback(recycled, path).onImageLoaded(loaded[0]);
		assertNull(recycled.getDrawable());
		assertEquals("another photo", recycled.getTag());
	}

	@Test
	public void tapOpensThePagerAtThatPhoto() {
		Gallery115022 activity = openIndex(false);
		grid(activity).getChildAt(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery115022_Content.class.getName(), started.getComponent().getClassName());
		// The pager gets the tapped adapter position in the index_position extra; -1 would mean
		// the extra was missing.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void shareFromTheLongPressMenuStreamsTheAsset() throws Exception {
		Gallery115022 activity = openIndex(false);
		UiSteps.chooseFromContextMenu(grid(activity).getChildAt(2), "Share");
		Intent send = UiSteps.chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream is a content URI under the provider's authority, so the receiving app reads
		// the photo through the provider rather than from a file.
		assertEquals("content://com.mivorio.dev623845.app707742.provider.FileAssetProvider/"
				+ UiSteps.PHOTO_FOLDER + "blue.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertArrayEquals(UiSteps.photo(activity, "blue.jpg"), UiSteps.streamed(activity, send));
	}

	@Test
	public void wallpaperExportsUnderNewNamesAndOffersTheSetAsChooser() throws Exception {
		Gallery115022 activity = openIndex(true);
		// Exporting the same photo twice must not overwrite: the first copy is wallpaper.jpg and
		// the second is wallpaper1.jpg.
		for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
			UiSteps.chooseFromContextMenu(grid(activity).getChildAt(0), "Set as wallpaper");
			assertArrayEquals(UiSteps.photo(activity, "red.jpg"), UiSteps.read(new FileInputStream(exported(name))));
			Intent attach = UiSteps.chosen(shadowOf(activity).getNextStartedActivity());
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertNotNull(attach.getData());
		}
	}

	@Test
	public void wallpaperAsksForStorageAndGoesOnOnlyWhenGranted() {
		Gallery115022 activity = openIndex(false);
		UiSteps.chooseFromContextMenu(grid(activity).getChildAt(1), "Set as wallpaper");
		// Without the storage grant, choosing the action requests the permission with code 2
		// instead of exporting.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// the system's permission dialog
		shadowOf(activity).getNextStartedActivity();

		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		activity.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		// A denial delivered under code 2 must start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(application).grantPermissions(permissions);
		// After a real grant and a matching result, the pending action goes on: the export file
		// appears and an attach intent starts.
		activity.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_ATTACH_DATA, UiSteps.chosen(shadowOf(activity).getNextStartedActivity()).getAction());
		assertTrue(exported("wallpaper.jpg").exists());
	}

	@Test
	public void rationaleDialogRequestsTheStoragePermission() {
		// Makes the system report that a rationale is due, so the screen shows its own dialog
		// before asking.
		shadowOf(application.getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery115022 activity = openIndex(false);
		UiSteps.chooseFromContextMenu(grid(activity).getChildAt(1), "Set as wallpaper");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work so the button's effect has finished before the request
		// code is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetDirectly() {
		Gallery115022 activity = openIndex(true);
		// With activity checking on, intents resolve only to registered activities. Nothing takes
		// ATTACH_DATA, so isChooserSupported() is false and the wallpaper is set through
		// WallpaperManager.
		shadowOf(application).checkActivities(true);
		UiSteps.chooseFromContextMenu(grid(activity).getChildAt(2), "Set as wallpaper");
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// The confirmation toast follows the wallpaper-changed broadcast, so the test sends that
		// broadcast and runs the looper before reading the toast.
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whereSettingTheWallpaperIsNotAllowedANoticeShows() {
		Gallery115022 activity = openIndex(true);
		shadowOf(application).checkActivities(true);
		// Setting is disallowed, so PermissionHelper.isRestricted() is true on N and later. No
		// bitmap is stored and the restriction notice shows instead.
		shadowOf(WallpaperManager.getInstance(activity)).setIsSetWallpaperAllowed(false);
		UiSteps.chooseFromContextMenu(grid(activity).getChildAt(2), "Set as wallpaper");
		assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertEquals(activity.getString(R.string.wallpaper_not_allowed), ShadowToast.getTextOfLatestToast());
	}
}
