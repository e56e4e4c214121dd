/*
 * Turns gestures on WgHorizontalListView into scrolling and item callbacks. A drag adds its
 * distance to scrollPos under the view's lock and requests a layout, and a fling goes to
 * onFlingEvent. Both are ignored while scrollable is false. Taps and long presses hit-test the
 * visible children and turn the child index into an adapter position for the listeners.
 */
package wk.frame.view.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向列表的手势：拖动改变滚动位置，快速滑动交给 onFlingEvent，单击与长按找到手指下的子项并通知监听
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    final WgHorizontalListView listView;

    GestureHandler(WgHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.onDownEvent(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.scrollable && listView.onFlingEvent(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!listView.scrollable) {
            return false;
        }
        synchronized (listView) {
            // distanceX is positive when the finger moves left, so scrollPos grows and the content
            // moves left.
            listView.scrollPos += (int) distanceX;
        }
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int index = childIndexAt(e);
        if (index >= 0) {
            View child = listView.getChildAt(index);
            // Child 0 maps to leftItemIndex + 1: with leftItemIndex -1, child 2 is position 2.
            int position = listView.leftItemIndex + 1 + index;
            if (listView.itemClickListener != null) {
                listView.itemClickListener.onItemClick(listView, child, position,
                        listView.adapter.getItemId(position));
            }
            if (listView.itemSelectedListener != null) {
                listView.itemSelectedListener.onItemSelected(listView, child, position,
                        listView.adapter.getItemId(position));
            }
        }
        // Returns true even when no child was hit, so the tap is consumed either way.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int index = childIndexAt(e);
        if (index >= 0 && listView.itemLongClickListener != null) {
            int position = listView.leftItemIndex + 1 + index;
            listView.itemLongClickListener.onItemLongClick(listView, listView.getChildAt(index), position,
                    listView.adapter.getItemId(position));
        }
    }

    /**
     * Returns the first child whose bounds contain the touch point, or -1 when none do; the
     * coordinates are truncated to ints first.
     */
    private int childIndexAt(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }
}
