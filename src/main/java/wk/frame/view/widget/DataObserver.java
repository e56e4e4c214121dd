/*
 * Reacts to adapter changes on WgHorizontalListView. A change sets needsReset under the view's
 * lock and requests a new layout; invalidation resets the list immediately.
 */
package wk.frame.view.widget;

import android.database.DataSetObserver;

/**
 * 适配器数据变化时重建子项（保留滚动位置）；数据失效时从头开始
 */
class DataObserver extends DataSetObserver {
    final WgHorizontalListView listView;

    DataObserver(WgHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // Locks on the list view, the same monitor GestureHandler holds while it moves scrollPos.
        synchronized (listView) {
            listView.needsReset = true;
        }
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.resetList();
        listView.invalidate();
    }
}
