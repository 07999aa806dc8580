/*
 * Checks the content provider that serves asset files under the app's provider authority. A known
 * photo must report the JPEG type and a one-row cursor with its display name and byte size. It
 * must also give the same bytes through both plain and typed stream opening. A missing asset, or a
 * URI with the bare authority, must fail to open and give a cursor without a size column.
 */
package com.mivorio.dev623845.app707742;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	private static final String AUTHORITY = "content://com.mivorio.dev623845.app707742.provider.FileAssetProvider";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesAnAssetToAnotherApp() throws Exception {
		// The URI path mirrors the asset path, so the provider maps what follows the authority
		// onto the assets folder.
		Uri uri = Uri.parse(AUTHORITY + "/" + UiSteps.PHOTO_FOLDER + "red.jpg");
		// Reference bytes taken straight from the assets, used to check both the reported size and
		// each stream's content.
		byte[] photo = UiSteps.photo(RuntimeEnvironment.getApplication(), "red.jpg");
		assertEquals("image/jpeg", resolver.getType(uri));

		Cursor cursor = resolver.query(uri, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));

		assertArrayEquals(photo, UiSteps.read(resolver.openInputStream(uri)));
		// The typed open with an image wildcard must give the same bytes as the plain open.
		assertArrayEquals(photo, UiSteps.read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
	}

	private void assertNotOpened(Uri uri) {
		try {
			resolver.openInputStream(uri);
			fail();
		} catch (FileNotFoundException expected) {
			assertEquals("Unable to open " + uri, expected.getMessage());
		}
		Cursor cursor = resolver.query(uri, null, null, null, null);
		// A failed lookup still answers the query, but the cursor lacks a size column, so
		// getColumnIndex gives -1.
		assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
	}

	@Test
	public void missingAssetIsNotFound() {
		assertNotOpened(Uri.parse(AUTHORITY + "/" + UiSteps.PHOTO_FOLDER + "missing.jpg"));
	}

	@Test
	public void uriWithNoFileIsNotFound() {
		// A URI with no path names no file at all, and it must fail the same way as a missing
		// asset.
		assertNotOpened(Uri.parse(AUTHORITY));
	}
}
