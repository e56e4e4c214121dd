/*
 * Content provider that serves one file, temp.jpg in AppConstants.tempDir, whatever the URI:
 * onCreate creates the file empty if it is missing, openFile opens it for reading and writing, and
 * getType reports image/jpeg for URIs ending in .jpg or .jpeg. Query, insert, update and delete do
 * nothing.
 */
package com.weltalor.page.img.crop;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.weltalor.global.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class InternalStorageContentProvider extends ContentProvider {

	private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();

	static {
		// image
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".jpeg", "image/jpeg");
	}

	public static final Uri contentUri = Uri
			.parse("content://eu.janmuller.android.simplecropimage.example/");

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.toString();
		for (String extension : mimeTypes.keySet()) {
			if (path.endsWith(extension)) {
				return (mimeTypes.get(extension));
			}
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		try {
			File f = new File(AppConstants.tempDir, "temp.jpg");
			if (!f.exists()) {
				f.createNewFile();
				getContext().getContentResolver().notifyChange(contentUri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If creating the file fails, onCreate returns false.
			return false;
		}
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI only supplies the path for the error message; the file opened is always the same
		// one.
		File file = new File(AppConstants.tempDir, "temp.jpg");
		if (!file.exists()) {
			throw new FileNotFoundException(uri.getPath());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
