/*
 * Serves files bundled in the app's assets through a content provider, with the URI path naming
 * the asset. Both openAssetFile and openTypedAssetFile turn the path into an asset name and open
 * it through the AssetManager captured in onCreate. The query method reports a name, size and type
 * row for the same path. Every file is reported as image/jpeg; delete and update return zero and
 * insert returns null.
 */
package com.mivorio.dev623845.app707742;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	/** Helper method to get the correct failure message
	 *
	 * @param uri The URI which fails.
	 * @return A failure message with the requested URI.
	 */
	private static String getOpenFailureMessage(final Uri uri) {
		// Both open methods turn any failure into a FileNotFoundException carrying this message,
		// built from the unable_to_open_file string with the URI filled in.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * Drops the leading slash so the path becomes an asset name, as "/img/a.jpg" to "img/a.jpg".
	 *
	 * @return the asset name, or null for an empty path, which the callers answer.
	 */
	private static String getAssetName(final Uri uri) {
		final String path = uri.getPath();
		return TextUtils.isEmpty(path) ? null : path.substring(1);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(final Uri uri) {
		// The same type is given for every URI, and in the query row, whatever the asset's actual
		// contents.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Every open and query reads through this manager, so they rely on onCreate having run
		// first.
		assetManager = getContext().getAssets();

		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
			throws FileNotFoundException {
		final String fileName = getAssetName(uri);

		// An empty path cannot name an asset, so it fails the same way a missing asset does.
		if (fileName == null) {
			throw new FileNotFoundException(getOpenFailureMessage(uri));
		}

		try {
			return assetManager.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(getOpenFailureMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
		// This plain file form returns null, so the asset content is reachable only through the
		// two AssetFileDescriptor methods.
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		final String fileName = getAssetName(uri);

		if (fileName == null) {
			throw new FileNotFoundException(getOpenFailureMessage(uri));
		}

		try {
			// Same lookup as openAssetFile; the MIME filter and options are not consulted.
			return assetManager.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(getOpenFailureMessage(uri));
		}
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		final String fileName = getAssetName(uri);
		long length = 0;

		if (fileName != null) {
			AssetFileDescriptor afFd;

			try {
				// The descriptor is opened only to read its length and is closed straight away; an
				// I/O error leaves the length at zero.
				afFd = assetManager.openFd(fileName);

				if (afFd != null) {
					length = afFd.getLength();
					afFd.close();
				}
			} catch (IOException e) {}
		}

		// A zero length, whether from a missing, empty or unopenable asset, drops the SIZE column
		// instead of reporting 0. A 2048-byte asset gives four values: name, 2048, image/jpeg,
		// name.
		String[] cols = length == 0 ? new String[] {
				OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
		} : new String[] {
				OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
		};
		MatrixCursor cur = new MatrixCursor(cols);

		// The DATA column holds the last path segment, not a filesystem path, so for /img/a.jpg
		// both the display name and the data are a.jpg.
		cur.addRow(length == 0 ?
				new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
				new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() }
		);
		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
