/*
 * Receives the loaded image lists and, when both pass AlbumActivity.hasItems, stores the uris and
 * ids on the activity, hides the progress view and refreshes the adapter; otherwise nothing
 * changes and the progress view stays shown.
 */
package wk.handleimg.album;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

class PhotoListCallback implements PhotoListLoader.PhotoListListener {

    final AlbumActivity activity;

    PhotoListCallback(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public void onPhotosLoaded(ArrayList<Uri> uriList, ArrayList<Long> origIdList) {
        if (AlbumActivity.hasItems(uriList) & AlbumActivity.hasItems(origIdList)) {
            activity.uris = uriList;
            activity.origIds = origIdList;
            activity.progressView.setVisibility(View.GONE);
            activity.adapter.setOrigIds(origIdList);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
