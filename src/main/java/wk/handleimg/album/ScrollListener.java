/*
 * Pauses thumbnail decoding while the grid is moving and resumes it once scrolling goes idle, so
 * background loads wait on ThumbnailLoader's lock instead of decoding during the scroll.
 */
package wk.handleimg.album;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {

    final AlbumActivity activity;

    ScrollListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.thumbnailLoader.setPauseWork(false);
        } else {
            activity.thumbnailLoader.setPauseWork(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
