/*
 * Queries MediaStore on a background thread for external images of at least 100*1024 = 102400
 * bytes, newest first, and builds parallel lists of content uris and ids. onPostExecute then hands
 * both lists to the registered listener on the UI thread, unless the task was cancelled or told to
 * exit early.
 */
package wk.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

public class PhotoQueryTask extends AsyncTask<Object, Object, Object> {
	private ArrayList<Uri> uris = new ArrayList<Uri>();
	private ArrayList<Long> origIds = new ArrayList<Long>();
	private final ContentResolver contentResolver;
	private OnPhotosLoadedListener listener;
	/**
	 * Set by onCancelled or setExitTasksEarly; checked in the loop and again before delivery.
	 */
	private boolean                cancelled  = false;

	private Context context;

	public PhotoQueryTask(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] proj = new String[] { MediaStore.Images.Media._ID };
		Cursor cursor = MediaStore.Images.Media.query(contentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
				"_size>=?", new String[] { (100 * 1024) + "" },
				"date_added desc");
		int origIdCol = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		for (int i = 0; cursor.moveToNext() && i < cursor.getCount()
				&& !this.cancelled; i++) {
			long origId = cursor.getLong(origIdCol);
			// Each uri is the external images content uri with the id appended, so index i of uris
			// and origIds names the same image.
			uris.add(Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + origId));
			origIds.add(Long.valueOf(origId));
			cursor.moveToPosition(i);
		}
		cursor.close();
		// A cancelled query discards whatever it had collected.
		if (this.cancelled) {
			uris = new ArrayList<Uri>();
			origIds = new ArrayList<Long>();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object object) {
		if (this.listener != null && !cancelled) {
			this.listener.onPhotosLoaded(uris, origIds);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.cancelled = true;
	}

	public void setExitTasksEarly(boolean enable) {
		this.cancelled = enable;
	}

	public interface OnPhotosLoadedListener {
		public void onPhotosLoaded(ArrayList<Uri> uriArray,
				ArrayList<Long> origIdArray);
	}

	public void setLoadCallback(OnPhotosLoadedListener listener) {
		this.listener = listener;
	}
}
