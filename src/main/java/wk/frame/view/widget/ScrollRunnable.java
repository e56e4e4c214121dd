/*
 * Runnable that requests another layout pass of WgHorizontalListView when run.
 */
package wk.frame.view.widget;

/**
 * 惯性滚动未结束时再排一次布局
 */
class ScrollRunnable implements Runnable {
    final WgHorizontalListView listView;

    ScrollRunnable(WgHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
