/*
 * Pauses thumbnail loading while the grid is scrolling and resumes it once the grid is idle.
 */
package wk.album;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ScrollListener implements OnScrollListener {
	final AlbumActivity	album;

	ScrollListener(AlbumActivity albumActivity) {
		album = albumActivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			album.imageWorker.setPauseWork(false);
		}
		else {
			// Both touch scrolling and flinging count as not idle.
			album.imageWorker.setPauseWork(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
