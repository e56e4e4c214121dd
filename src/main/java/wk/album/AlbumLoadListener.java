/*
 * Receives the photo query result on the UI thread and installs it in the album activity,
 * switching the grid from its loading view to the thumbnails.
 */
package wk.album;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import wk.album.PhotoQueryTask.OnPhotosLoadedListener;

class AlbumLoadListener implements OnPhotosLoadedListener {
	final AlbumActivity	album;

	AlbumLoadListener(AlbumActivity albumActivity) {
		album = albumActivity;
	}

	@Override
	public void onPhotosLoaded(ArrayList<Uri> uriArray, ArrayList<Long> origIdArray) {
		// Empty results leave the activity untouched, so the loading view stays visible.
		if ((AlbumActivity.isNotEmpty(uriArray)) & AlbumActivity.isNotEmpty(origIdArray)) {
			album.uris = uriArray;
			album.origIds = origIdArray;
			album.loadingView.setVisibility(View.GONE);
			// The adapter keeps this list object itself, the same one now held in album.origIds.
			album.adapter.setPhotoIds(origIdArray);
			album.adapter.notifyDataSetChanged();
		}
	}

}
