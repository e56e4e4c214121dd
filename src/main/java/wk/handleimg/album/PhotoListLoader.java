/*
 * Queries the media store off the main thread for the ids of external images of at least 100 KB,
 * newest first. It builds a content uri for each id and hands both parallel lists to the listener
 * on the main thread. Cancelling the task, or setting the early-exit flag, stops the scan, empties
 * both lists and suppresses the callback.
 */
package wk.handleimg.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

public class PhotoListLoader extends AsyncTask<Object, Object, Object> {

    private PhotoListListener listener;
    private Context context;
    private final ContentResolver contentResolver;
    private boolean exitTasksEarly = false;
    private ArrayList<Uri> uriList = new ArrayList<>();
    private ArrayList<Long> origIdList = new ArrayList<>();

    public PhotoListLoader(Context mContext) {
        this.context = mContext;
        contentResolver = context.getContentResolver();
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Images.Media.SIZE + ">=?";
        // 1024 * 100 = 102400 bytes, passed as the string argument for the size comparison.
        String minImgSize = String.valueOf(1024 * 100);
        String[] selectionArgs = new String[]{minImgSize};
        // DATE_ADDED descending puts the newest images first in both lists.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, uri, projection, selection, selectionArgs, sortOrder);
        int IdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

        // The early-exit flag is checked on every pass, so a cancel stops the scan between rows.
        for (int i = 0; cursor.moveToNext() && i < cursor.getCount() && !exitTasksEarly; i++) {
            long id = cursor.getLong(IdColumn);
            // The same index in uriList and origIdList refers to the same image; for example, id
            // 42 gives EXTERNAL_CONTENT_URI with "42" appended as a path segment.
            uriList.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
            origIdList.add(id);
            cursor.moveToPosition(i);
        }
        cursor.close();

        // Discarding partial results keeps a half-filled list from being handed on.
        if (exitTasksEarly) {
            uriList = new ArrayList<>();
            origIdList = new ArrayList<>();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // If setListener was never called, the results are dropped.
        if (listener != null && !exitTasksEarly) {
            listener.onPhotosLoaded(uriList, origIdList);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        exitTasksEarly = true;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void setListener(PhotoListListener listener) {
        this.listener = listener;
    }

    public interface PhotoListListener {
        void onPhotosLoaded(ArrayList<Uri> uriList, ArrayList<Long> origIdList);
    }

}
