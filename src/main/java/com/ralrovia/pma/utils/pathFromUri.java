package com.ralrovia.pma.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a content:// or file:// Uri picked by the user into a file path on the device.
 */
public class pathFromUri {

	/**
	 * file:// gives its path; content:// is asked for its _data column, then for the real path.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = getRealPathFromURI(context, uri);
		if (path == null) {
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * The MediaStore data column of a content Uri, or null when the provider has none.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column_index >= 0) {
					return cursor.getString(column_index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
