package com.mivorio.dev623845.app707742;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * What a user does in the tests: wait for the screen, pick from a long-press menu, and read what
 * a share hands on.
 */
final class UiSteps {
	static final String PHOTO_FOLDER = "Gallery115022/gallery_707742_623845_115022/";

	private UiSteps() {
	}

	/** Runs the main looper until the condition holds, for five seconds at the most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = SystemClock.uptimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", SystemClock.uptimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Long-presses the view and picks the context-menu item with that title. */
	static void chooseFromContextMenu(View view, String title) {
		assertTrue(view.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** The intent that a chooser wraps. */
	static Intent chosen(Intent chooser) {
		assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static byte[] read(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = input.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, n);
		}
		input.close();
		return bytes.toByteArray();
	}

	static byte[] streamed(Context context, Intent send) throws IOException {
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		return read(context.getContentResolver().openInputStream(stream));
	}

	static byte[] photo(Context context, String name) throws IOException {
		return read(context.getAssets().open(PHOTO_FOLDER + name));
	}

	/**
	 * The media store as a device gives it to this app, which targets API 28 and holds the storage
	 * permission: rows may name their file in _data. Robolectric's own media store refuses _data
	 * from every app.
	 */
	static void useLegacyMediaStore() {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			private final SQLiteDatabase database = SQLiteDatabase.create(null);

			@Override
			public boolean onCreate() {
				return true;
			}

			private SQLiteDatabase images() {
				database.execSQL("CREATE TABLE IF NOT EXISTS images (_id INTEGER PRIMARY KEY, _data TEXT)");
				return database;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return images().query("images", projection, selection, args, null, null, order);
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return ContentUris.withAppendedId(uri, images().insert("images", null, values));
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}
}
