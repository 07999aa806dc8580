/*
 * Drives the photo pager screen, Gallery115022_Content, under Robolectric. Each test starts it
 * through openAt with an "index_position" extra, then checks the pager and page contents, the
 * options-menu actions (captions, share, wallpaper) and the storage-permission rationale dialog.
 * The page, title and captionShown helpers first idle the main looper, then reach a page's
 * fragment through the reference the pager adapter keeps in fragmentRefs for that position. page
 * returns null when that reference yields no fragment, so title and captionShown would then throw
 * NullPointerException.
 */
package com.mivorio.dev623845.app707742;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
	/**
	 * Used by the permission tests, which grant permissions or set rationale flags before the
	 * activity starts.
	 */
	private final Application application = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume, so its views and options menu
	 * exist before any test reads them.
	 */
	private static ActivityController<Gallery115022_Content> openAt(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery115022_Content.class)
				.putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery115022_Content.class, intent).setup();
	}

	private static View page(Gallery115022_Content activity, int position) {
		// Runs the tasks queued on the main looper first, so pages built after a swipe, menu click
		// or recreation are in place before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = activity.pagerAdapter.fragmentRefs.get(position).get();
		return fragment == null ? null : fragment.getView();
	}

	private static String title(Gallery115022_Content activity, int position) {
		return ((TextView) page(activity, position).findViewById(R.id.title)).getText().toString();
	}

	private static boolean captionShown(Gallery115022_Content activity, int position) {
		return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensAtTheTappedPhotoAndSwipesOn() throws Exception {
		final Gallery115022_Content activity = openAt(1).get();
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertNull(activity.viewPager.pendingSelection);
		// Expects 16 dp in pixels, truncated by the int cast: a density of 1.5 gives 24.
		assertEquals((int) (16 * activity.getResources().getDisplayMetrics().density), activity.viewPager.getPageMargin());
		// The ad container must hold exactly one child, the banner.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
		assertEquals("Green", title(activity, 1));
		assertEquals("A green placeholder photo",
				((TextView) page(activity, 1).findViewById(R.id.caption)).getText().toString());
		assertTrue(captionShown(activity, 1));

		activity.viewPager.setCurrentItem(2, true);
		assertEquals("Blue", title(activity, 2));

		// Glide delivers the photo in ARGB_8888 because GlideConfiguration asks for it
		final ImageView photo = (ImageView) page(activity, 2).findViewById(R.id.photo);
		// Loading is asynchronous, so the step polls the looper for up to five seconds until the
		// drawable is a GlideBitmapDrawable.
		UiSteps.waitFor(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
	}

	@Test
	public void captionsItemHidesCaptionsOnEveryPageAndSurvivesRecreation() {
		ActivityController<Gallery115022_Content> controller = openAt(0);
		Gallery115022_Content activity = controller.get();
		// Page 1 already exists next to page 0, and its caption starts out visible.
		assertTrue(captionShown(activity, 1));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
		// One click must hide captions on the current page and on the neighbour that is already
		// built.
		assertTrue(!captionShown(activity, 0) && !captionShown(activity, 1));

		// Page 2 is built after the toggle, so it must also start with its caption hidden.
		activity.viewPager.setCurrentItem(2, false);
		assertTrue(!captionShown(activity, 2));

		// Recreation builds a new activity instance, which must be fetched again; the hidden state
		// has to carry over to it.
		controller.recreate();
		activity = controller.get();
		assertTrue(!captionShown(activity, activity.viewPager.getCurrentItem()));
	}

	@Test
	public void shareCopiesThePhotoAndSendsItThroughTheFileProvider() throws Exception {
		Gallery115022_Content activity = openAt(2).get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		// Share goes through a chooser; the wrapped send intent must stream a content URI under
		// the app's provider authority.
		Intent send = UiSteps.chosen(shadowOf(activity).getNextStartedActivity());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
				.startsWith("content://com.mivorio.dev623845.app707742.provider/"));
		// Position 2 is the blue photo, so the streamed bytes must match the blue.jpg asset
		// exactly.
		assertArrayEquals(UiSteps.photo(activity, "blue.jpg"), UiSteps.streamed(activity, send));
	}

	@Test
	public void shareDoesNothingWhenThePhotoCannotBeCopied() throws Exception {
		Gallery115022_Content activity = openAt(0).get();
		// the app's files folder is a plain file, so the copy cannot be written
		File files = activity.getFilesDir();
		// Swaps the files folder for an empty plain file of the same name.
		assertTrue(files.delete() && files.createNewFile());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperFromTheMenuAndFromALongPressOnThePhoto() {
		// Lets the media-store insert that carries a _data path succeed, and the granted
		// permission lets the wallpaper path run without a prompt.
		UiSteps.useLegacyMediaStore();
		shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery115022_Content activity = openAt(0).get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		assertEquals(Intent.ACTION_ATTACH_DATA, UiSteps.chosen(shadowOf(activity).getNextStartedActivity()).getAction());

		UiSteps.chooseFromContextMenu(page(activity, 0).findViewById(R.id.photo), "Set as wallpaper");
		assertEquals(Intent.ACTION_ATTACH_DATA, UiSteps.chosen(shadowOf(activity).getNextStartedActivity()).getAction());
	}

	@Test
	public void rationaleDialogRequestsTheStoragePermission() {
		// With the rationale flag set, the wallpaper item shows an explanation dialog instead of
		// requesting the permission at once.
		shadowOf(application.getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery115022_Content activity = openAt(0).get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the request started by the button click run before its request code is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}
}
